/*
 * Presents a one-button card that offers to apply an installed theme, with a preview built from
 * the theme's drawable. The preview's composition depends on the launcher variant. show builds and
 * displays the card. showIfAvailable picks the most recently installed valid theme listed in the
 * shared "Themes" config, and shows the card only when there is no current theme or the current
 * theme is not third-party. Otherwise it runs the fallback at once. onApplyClick sets a flag that
 * onDismissed reads. When the flag is set, ThemeApplier applies themeKey and the callback's
 * onApply is reported; otherwise the callback gets onCancel.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.Set;

@SuppressLint("ViewConstructor")
public class ThemeApplyDialog extends BaseCard {

    /**
     * The theme package used to load resources and, after an apply click, passed to ThemeApplier.
     */
    private String themeKey;
    /**
     * May be null. loadThemeDrawable and the subtitle both check for this before reading from it.
     */
    private ResourceLoader themeResources;
    private ImageView themePreview;
    private Callback callback;
    /**
     * Set only in onApplyClick. onDismissed reads it to choose between applying and cancelling.
     */
    private boolean applyClicked;

    private ThemeApplyDialog(Context context, String themePackage, Callback callback) {
        super(context);

        this.themeKey = themePackage;
        themeResources = ResourceLoader.forTheme(context, themeKey);
        this.callback = callback;
    }

    public static void show(Context context, String theme, Callback callback) {
        ThemeApplyDialog dialog = new ThemeApplyDialog(context, theme, callback);
        dialog.display();
    }

    /**
     * When no card is shown, the fallback runs directly and false is returned. When a card is
     * shown, the fallback runs later from the callback, on apply or on cancel.
     */
    public static boolean showIfAvailable(Context context, Runnable fallback) {
        Callback callback = new Callback() {
            @Override
            public void onApply(String theme) {
                fallback.run();
            }

            @Override
            public void onCancel() {
                fallback.run();
            }
        };
        Map<String, Object> onlineValues = (Map<String, Object>) ShareConfig.get("Themes").get("OnlineDescriptions");
        Set<String> themes = onlineValues.keySet();
        long timestamp = 0;
        String theme = "";
        // Keeps the candidate with the greatest install time. Example: A installed at 100 and B at
        // 250 selects B. The strict comparison keeps the first of equal times and never selects a
        // time of 0 or less.
        for (String t : themes) {
            if (TextHelper.isValidTheme(t) && SafeMode.isThemeInstalled(t)) {
                long time = SafeMode.getInstallTime(t);
                if (timestamp < time) {
                    timestamp = time;
                    theme = t;
                }
            }
        }
        // An empty string means no theme passed both checks.
        if (!theme.isEmpty()) {
            ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // A card is shown only when there is no current theme or the current theme is not
            // third-party. Every other case falls through to the fallback.
            if (currentTheme == null || !currentTheme.isThirdParty()) {
                show(context, theme, callback);
                return true;
            }
        }
        fallback.run();
        return false;
    }

    @Override
    protected int getBackgroundColor() {
        return getCardResources().getColor(R.color.q8);
    }

    @Override
    protected void onApplyClick(View view) {
        Analytics.logEvent("Alert_NewTheme_Apply_BtnClicked", "type", "Apply");
        // The flag is set before the superclass handler runs, so it is already in place by the
        // time onDismissed reads it.
        applyClicked = true;
        super.onApplyClick(view);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

        if (applyClicked) {
            // On the apply path, onApply is reported from ThemeApplier's callback, with the theme
            // it reports, rather than immediately.
            ThemeApplier.create(context).setCallback((theme, intent) -> {
                if (callback != null) {
                    callback.onApply(theme);
                }
            }).apply(themeKey);
        } else {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private Drawable loadThemeDrawable() {
        Drawable drawable;
        // Lookup order: the built-in im drawable when there are no theme resources. Otherwise
        // ic_theme_dialog, then ic_theme, then the app's agd drawable when neither is found.
        if (themeResources == null) {
            drawable = ContextCompat.getDrawable(context, R.drawable.im);
        } else {
            try {
                drawable = themeResources.loadDrawable("ic_theme_dialog");
            } catch (Resources.NotFoundException e) {
                try {
                    drawable = themeResources.loadDrawable("ic_theme");
                } catch (Resources.NotFoundException ex) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.agd);
                }
            }
        }
        return drawable;
    }

    @Override
    protected Drawable getThemeDrawable() {
        // Caches the first load in themeDrawable. startAnimation calls loadThemeDrawable directly
        // and bypasses this cache.
        if (themeDrawable == null) {
            themeDrawable = loadThemeDrawable();
        }
        return themeDrawable;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The preview view is added to the wy container before the superclass builds the rest. It
        // uses -1 (MATCH_PARENT) width and -2 (WRAP_CONTENT) height.
        themePreview = new ImageView(context);
        ViewGroup contentView = (ViewGroup) ViewFinder.find(rootView, R.id.wy);
        contentView.addView(themePreview, -1, -2);
        return super.createView(inflater, container);
    }

    @Override
    protected int getButtonCount() {
        // Only one button and no extras are requested from the base card.
        return 1;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    protected GuideText getTitleStyle() {
        TypedValue typedValue = new TypedValue();
        // The title size is read as a raw float value from the dimension resource.
        getCardResources().getValue(R.dimen.ib, typedValue, true);
        float titleSize = typedValue.getFloat();
        return new GuideText(
                getCardResources().getString(R.string.iu),
                getCardResources().getColor(R.color.g2),
                titleSize
        );
    }

    @Override
    protected GuideText getSubtitleStyle() {
        TypedValue typedValue = new TypedValue();
        getCardResources().getValue(R.dimen.i8, typedValue, true);
        float subtitleSize = typedValue.getFloat();
        // The theme name is blank when there are no theme resources or when the theme lacks a
        // theme_name string.
        String themeName = themeResources == null ? "" : themeResources.getString("theme_name", "");
        return new GuideText(
                context.getString(R.string.it, themeName),
                getCardResources().getColor(R.color.g0),
                subtitleSize
        );
    }

    @Override
    protected ButtonSpec getButtonStyle() {
        int buttonColor;
        // Nut takes s3, then Cookie takes hn, and every other variant takes q6. Nut is checked
        // first.
        if (LauncherApplication.isLauncherNut()) {
            buttonColor = R.color.s3;
        } else {
            if (LauncherApplication.isLauncherCookie()) {
                buttonColor = R.color.hn;
            } else {
                buttonColor = R.color.q6;
            }
        }
        return new ButtonSpec(
                getCardResources().getColor(buttonColor),
                getCardResources().getColor(R.color.q8),
                getCardResources().getString(R.string.is),
                (int) getCardResources().getDimension(R.dimen.hn)
        );
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The same R.bool.s flag also switches applyPreviewImage to the animation.
        if (getCardResources().getBoolean(R.bool.s)) {
            return ContextCompat.getDrawable(context, R.drawable.a1i);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.ajn);
        }
    }

    @Override
    protected void applyPreviewImage(ImageView imageView) {
        // Cookie variant: the theme bitmap is centred on a copy of the a0p layout and rotated -7
        // degrees about its own centre. Example: a 400x600 layout and a 200x300 theme give x=100
        // and y=150, with the pivot at (200,300).
        if (LauncherApplication.isLauncherCookie()) {
            Drawable theme = getThemeDrawable();
            Drawable layout = ContextCompat.getDrawable(getAppContext(), R.drawable.a0p);
            // These casts need both drawables to be BitmapDrawables.
            Bitmap themeBitmap = ((BitmapDrawable) theme).getBitmap();
            assert layout != null;
            Bitmap layoutBitmap = ((BitmapDrawable) layout).getBitmap();
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap bmOverlay = layoutBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmOverlay);
            int layoutWidth = layoutBitmap.getWidth();
            int layoutHeight = layoutBitmap.getHeight();
            int themeWidth = themeBitmap.getWidth();
            int themeHeight = themeBitmap.getHeight();
            Paint paint = new Paint();
            int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The layout is drawn into the saved layer first, so that SRC_ATOP then keeps theme
            // pixels only where the layout is opaque.
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            int x = (Math.abs(layoutWidth - themeWidth) / 2);
            int y = (Math.abs(layoutHeight - themeHeight) / 2);
            canvas.rotate(-7f, ((themeWidth) / 2) + x, ((themeHeight) / 2) + y);
            canvas.drawBitmap(themeBitmap, x, y, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
            cardImage.setImageBitmap(bmOverlay);
        } else if (getCardResources().getBoolean(R.bool.s)) {
            startAnimation();
        } else if (LauncherApplication.isLauncherNut()) {
            Drawable theme = getThemeDrawable();
            Drawable layout = ContextCompat.getDrawable(getAppContext(), R.drawable.a0l);
            Bitmap themeBitmap = ((BitmapDrawable) theme).getBitmap();
            assert layout != null;
            Bitmap layoutBitmap = ((BitmapDrawable) layout).getBitmap();
            Bitmap bmOverlay = layoutBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmOverlay);
            int layoutWidth = layoutBitmap.getWidth();
            int layoutHeight = layoutBitmap.getHeight();
            int themeWidth = themeBitmap.getWidth();
            int themeHeight = themeBitmap.getHeight();
            Paint paint = new Paint();
            int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(themeBitmap, (Math.abs(layoutWidth - themeWidth) / 2), (Math.abs(layoutHeight - themeHeight) / 2) - 25, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
            cardImage.setImageBitmap(bmOverlay);
        } else if (LauncherApplication.isLauncherLive()) {
            Drawable theme = getThemeDrawable();
            Drawable phone = ContextCompat.getDrawable(getAppContext(), R.drawable.a0m);
            Drawable layout = ContextCompat.getDrawable(getAppContext(), R.drawable.a0n);
            Bitmap themeBitmap = ((BitmapDrawable) theme).getBitmap();
            assert phone != null;
            Bitmap phoneBitmap = ((BitmapDrawable) phone).getBitmap();
            Bitmap layoutBitmap = ((BitmapDrawable) layout).getBitmap();
            Bitmap bmOverlay = phoneBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmOverlay);
            int phoneWidth = phoneBitmap.getWidth();
            int phoneHeight = phoneBitmap.getHeight();
            int layoutWidth = layoutBitmap.getWidth();
            int layoutHeight = layoutBitmap.getHeight();
            Paint paint = new Paint();
            RectF rect = new RectF();
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            float width = DimenUtils.dp(76);
            float x = (Math.abs(phoneWidth - width) / 2) - DimenUtils.dp(15);
            float y = (Math.abs(phoneHeight - width) / 2) + DimenUtils.dp(20);
            rect.set(x, y, x + width, y + width);
            canvas.drawBitmap(themeBitmap, null, rect, paint);
            // The layout is centred horizontally and aligned to the bottom, because its top is
            // phoneHeight minus layoutHeight.
            canvas.drawBitmap(layoutBitmap, (Math.abs(phoneWidth - layoutWidth) / 2.0F), (phoneHeight - layoutHeight), paint);
            cardImage.setImageBitmap(bmOverlay);
        } else {
            // Default variant: the theme drawable goes into the separate preview view, and a0l
            // becomes the card image behind it.
            themePreview.setImageDrawable(getThemeDrawable());
            Drawable layout = ContextCompat.getDrawable(getAppContext(), R.drawable.a0l);
            cardImage.setImageDrawable(layout);
            // Posting delays the padding until the card image has been laid out and has a real
            // height. Example: a height of 1000 gives top padding 130 and bottom padding 126.
            cardImage.post(new Runnable() {
                @Override
                public void run() {
                    float height = cardImage.getHeight();
                    themePreview.setPadding(0, (int) (height * 0.13), 0, (int) (height * 0.126));
                }
            });
        }
    }

    @Override
    protected void startAnimation() {
        super.startAnimation();

        // Every asset the animation requests is answered with the theme bitmap, freshly loaded
        // through loadThemeDrawable.
        this.animationStarted = true;
        animationView.setAnimation(getCardResources().getString(R.string.bqg));
        animationView.setImageAssetDelegate(asset -> ((BitmapDrawable) loadThemeDrawable()).getBitmap());
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        layoutParams.height = DimenUtils.dp(226);
        animationView.setLayoutParams(layoutParams);
        // The animation repeats without end.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Window flags are applied after the superclass has shown the dialog.
        WindowHelper.applyWindowFlags(dialog.getWindow());
    }

    /**
     * onDismissed calls onCancel when apply was not clicked. Otherwise onApply comes from
     * ThemeApplier's callback. Either way the instance may be null.
     */
    public interface Callback {
        void onApply(String theme);

        void onCancel();
    }
}
