package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A guide card shown as a dialog over the activity of its context: a top icon, a large image (or
 * an animation), a title, a description, an optional extra line and one or two buttons. Subclasses
 * give the texts, buttons and drawables through the hooks below and react to the clicks.
 *
 * <p>The subclasses were written against several names of the same hooks; the base calls the
 * first name of each group and each name's default passes on to the next one of its group, so an
 * override under any of the names is the one that runs:
 * <ul>
 * <li>title: getTitleSpec, getTitleStyle, getPrimaryText, createTitleStyle, createHeader,
 * createHeaderTitle;</li>
 * <li>description: getDescSpec, getSubtitleStyle, getSecondaryText, createSubtitleStyle,
 * createFooter, createDescription, createTitle;</li>
 * <li>extra line: getImageSpec, createExtraContent;</li>
 * <li>title/description line limits (0 for none): getTitleMaxLines, getButtonCount,
 * getPrimaryType, getButtonType, getMinItemCount, getWidthSpan / getDescMaxLines, getExtraCount,
 * getSecondaryType, getIndicatorType, getMaxItemCount, getHeightSpan,
 * getSecondaryButtonCount;</li>
 * <li>buttons: getPositiveButtonSpec, getButtonStyle, getPositiveButton, createButtonStyle,
 * createPositiveButton, createButton / getNegativeButtonSpec, getNegativeButton,
 * createNegativeButton (null for no button);</li>
 * <li>top icon: getIconDrawable, getIcon, createIcon, getThemeDrawable; large image:
 * getBackgroundDrawable, getSecondaryIcon;</li>
 * <li>positive click: onPositiveClick(View), onApplyClick, onButtonClick, onButtonClicked,
 * onActionClicked, onPositiveClick() (dismisses); negative click: onNegativeClick (dismisses);
 * close: onCloseClicked (dismisses);</li>
 * <li>shown: onShow, onShown, onPageShown, onShowWindow; dismissed: onDismissed,
 * resetState;</li>
 * <li>views: createView (initViews, then bindViews, then bindExtraText, bindImage, applyPreviewImage,
 * setupImage).</li>
 * </ul>
 */
public class BaseCard extends FrameLayout {

    private static final float TITLE_SIZE_SP = 18f;
    private static final float DESC_SIZE_SP = 14f;

    protected Context context;
    protected Activity activity;
    protected Dialog dialog;
    protected View rootView;
    protected LinearLayout cardView;
    protected ViewGroup contentView;
    protected ImageView iconView;
    protected ImageView cardImage;
    protected LottieAnimationView animationView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView extraView;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected ImageView closeButton;
    protected Drawable themeDrawable;
    protected Drawable cachedBackground;
    protected Drawable secondaryIcon;
    protected boolean animationStarted;
    private boolean dismissed;

    public BaseCard(Context context) {
        super(context);
        this.context = context;
        this.activity = findActivity(context);
        rootView = this;
        buildViews();
    }

    // ---- showing ----

    /**
     * Shows the card in a dialog over its activity. Returns false when the context belongs to no
     * live activity, and the card is not shown.
     */
    public boolean show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        View view = createView(LayoutInflater.from(activity), null);
        dialog = new Dialog(activity);
        dismissed = false;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(d -> {
            if (!dismissed) {
                dismissed = true;
                onDismissed();
            }
        });
        dialog.show();
        if (animationStarted) {
            animationView.post(() -> animationView.playAnimation());
        }
        onShow();
        return true;
    }

    public void display() {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected Resources getCardResources() {
        return getResources();
    }

    protected Context getAppContext() {
        return context.getApplicationContext();
    }

    // ---- views ----

    private void buildViews() {
        int pad = DisplayUtils.dpToPx(16f);
        cardView = new LinearLayout(context);
        cardView.setOrientation(LinearLayout.VERTICAL);
        cardView.setGravity(Gravity.CENTER_HORIZONTAL);
        cardView.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(cardView, cardParams);

        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(this::onCloseClicked);
        int closeSize = DisplayUtils.dpToPx(32f);
        addView(closeButton, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

        iconView = new ImageView(context);
        int iconSize = DisplayUtils.dpToPx(48f);
        cardView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        FrameLayout imageFrame = new FrameLayout(context);
        cardImage = new ImageView(context);
        cardImage.setId(R.id.aff);
        cardImage.setAdjustViewBounds(true);
        imageFrame.addView(cardImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        animationView = new LottieAnimationView(context);
        animationView.setVisibility(GONE);
        imageFrame.addView(animationView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.addView(imageFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setId(R.id.wy);
        contentView = content;
        cardView.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = addText(cardView, View.NO_ID);
        descView = addText(cardView, R.id.z_);
        extraView = addText(cardView, R.id.aft);
        extraView.setVisibility(GONE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = pad;
        cardView.addView(buttons, buttonsParams);
        negativeButton = addButton(buttons);
        negativeButton.setOnClickListener(this::onNegativeClick);
        positiveButton = addButton(buttons);
        positiveButton.setOnClickListener(this::onPositiveClick);
    }

    private TextView addText(ViewGroup parent, int id) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dpToPx(8f);
        parent.addView(text, params);
        return text;
    }

    private TextView addButton(ViewGroup parent) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dpToPx(10f);
        button.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(4f);
        parent.addView(button, params);
        return button;
    }

    private static void bindText(TextView view, GuideText text, float defaultSizeSp, int maxLines) {
        if (text == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        view.setText(text.getText());
        view.setTextColor(text.getTextColor());
        float size = text.getTextSize();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size < 2f ? defaultSizeSp * size : size);
        view.setAlpha(text.getAlpha());
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
        }
    }

    private static void bindButton(TextView button, ButtonSpec spec) {
        if (spec == null) {
            button.setVisibility(GONE);
            return;
        }
        button.setVisibility(VISIBLE);
        button.setText(spec.getText());
        button.setTextColor(spec.getTextColor());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                roundRect(spec.getPressedColor(), spec.getCornerRadius()));
        background.addState(new int[0], roundRect(spec.getBackgroundColor(), spec.getCornerRadius()));
        button.setBackground(background);
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Binds the card's content and returns the view that the dialog shows. */
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        initViews();
        bindViews();
        return rootView;
    }

    /** Runs before the content is bound. */
    protected void initViews() {
    }

    protected void bindViews() {
        cardView.setBackground(roundRect(getBackgroundColor(), DisplayUtils.dpToPx(8f)));
        bindText(titleView, getTitleSpec(), TITLE_SIZE_SP, getTitleMaxLines());
        bindText(descView, getDescSpec(), DESC_SIZE_SP, getDescMaxLines());
        GuideText extra = getImageSpec();
        if (extra != null) {
            bindText(extraView, extra, DESC_SIZE_SP, 0);
        }
        bindButton(positiveButton, getPositiveButtonSpec());
        bindButton(negativeButton, getNegativeButtonSpec());
        prepareAction(positiveButton);
        Drawable icon = getIconDrawable();
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        bindExtraText();
        bindImage(rootView);
    }

    protected void bindExtraText() {
    }

    protected void bindImage(View rootView) {
        applyPreviewImage(cardImage);
    }

    protected void applyPreviewImage(ImageView imageView) {
        setupImage(imageView);
    }

    protected void setupImage(ImageView imageView) {
        Drawable image = getBackgroundDrawable();
        imageView.setImageDrawable(image);
        imageView.setVisibility(image == null ? GONE : VISIBLE);
    }

    /** Shows the animation view in place of the image; it plays once the card is shown. */
    protected void startAnimation() {
        animationStarted = true;
        cardImage.setVisibility(GONE);
        animationView.setVisibility(VISIBLE);
        if (isShowing()) {
            animationView.post(() -> animationView.playAnimation());
        }
    }

    /** Called with the positive button when the card is bound. */
    protected void prepareAction(View targetView) {
    }

    // ---- look ----

    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    protected int getTitleMaxLines() {
        return getButtonCount();
    }

    protected int getButtonCount() {
        return getPrimaryType();
    }

    protected int getPrimaryType() {
        return getButtonType();
    }

    protected int getButtonType() {
        return getMinItemCount();
    }

    protected int getMinItemCount() {
        return getWidthSpan();
    }

    protected int getWidthSpan() {
        return 0;
    }

    protected int getDescMaxLines() {
        return getExtraCount();
    }

    protected int getExtraCount() {
        return getSecondaryType();
    }

    protected int getSecondaryType() {
        return getIndicatorType();
    }

    protected int getIndicatorType() {
        return getMaxItemCount();
    }

    protected int getMaxItemCount() {
        return getHeightSpan();
    }

    protected int getHeightSpan() {
        return getSecondaryButtonCount();
    }

    protected int getSecondaryButtonCount() {
        return 0;
    }

    protected GuideText getTitleSpec() {
        return getTitleStyle();
    }

    protected GuideText getTitleStyle() {
        return getPrimaryText();
    }

    protected GuideText getPrimaryText() {
        return createTitleStyle();
    }

    protected GuideText createTitleStyle() {
        return createHeader();
    }

    protected GuideText createHeader() {
        return createHeaderTitle();
    }

    protected GuideText createHeaderTitle() {
        return null;
    }

    protected GuideText getDescSpec() {
        return getSubtitleStyle();
    }

    protected GuideText getSubtitleStyle() {
        return getSecondaryText();
    }

    protected GuideText getSecondaryText() {
        return createSubtitleStyle();
    }

    protected GuideText createSubtitleStyle() {
        return createFooter();
    }

    protected GuideText createFooter() {
        return createDescription();
    }

    protected GuideText createDescription() {
        return createTitle();
    }

    protected GuideText createTitle() {
        return null;
    }

    protected GuideText getImageSpec() {
        return createExtraContent();
    }

    protected GuideText createExtraContent() {
        return null;
    }

    protected ButtonSpec getPositiveButtonSpec() {
        return getButtonStyle();
    }

    protected ButtonSpec getButtonStyle() {
        return getPositiveButton();
    }

    protected ButtonSpec getPositiveButton() {
        return createButtonStyle();
    }

    protected ButtonSpec createButtonStyle() {
        return createPositiveButton();
    }

    protected ButtonSpec createPositiveButton() {
        return createButton();
    }

    protected ButtonSpec createButton() {
        return null;
    }

    protected ButtonSpec getNegativeButtonSpec() {
        return getNegativeButton();
    }

    protected ButtonSpec getNegativeButton() {
        return createNegativeButton();
    }

    protected ButtonSpec createNegativeButton() {
        return null;
    }

    protected Drawable getIconDrawable() {
        return getIcon();
    }

    protected Drawable getIcon() {
        return createIcon();
    }

    protected Drawable createIcon() {
        return getThemeDrawable();
    }

    protected Drawable getThemeDrawable() {
        return themeDrawable;
    }

    protected Drawable getBackgroundDrawable() {
        return getSecondaryIcon();
    }

    protected Drawable getSecondaryIcon() {
        return null;
    }

    // ---- clicks and life cycle ----

    protected void onPositiveClick(View view) {
        onApplyClick(view);
    }

    protected void onApplyClick(View view) {
        onButtonClick(view);
    }

    protected void onButtonClick(View view) {
        onButtonClicked(view);
    }

    protected void onButtonClicked(View view) {
        onActionClicked(view);
    }

    protected void onActionClicked(View view) {
        onPositiveClick();
    }

    protected void onPositiveClick() {
        dismiss();
    }

    protected void onNegativeClick(View view) {
        dismiss();
    }

    protected void onCloseClicked(View view) {
        dismiss();
    }

    protected void onShow() {
        onShown();
    }

    protected void onShown() {
        onPageShown();
    }

    protected void onPageShown() {
        onShowWindow();
    }

    protected void onShowWindow() {
    }

    protected void onDismissed() {
        resetState();
    }

    protected void resetState() {
        if (animationStarted) {
            animationView.cancelAnimation();
        }
    }

    /** Called when the card's view leaves its window. */
    protected void onDetached() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- guide cards inside a screen's own layout ----

    /**
     * Fills a guide layout (container R.id.tv, top icon R.id.u2, button R.id.u1) in place: the
     * card colour and image of info, the title, description and extra line. buttonColorRes 0
     * keeps the button's colour.
     */
    public static void build(View rootView, Context context, GuideItemInfo info, GuideText title,
                             GuideText desc, GuideText extra, int buttonColorRes) {
        ViewGroup container = rootView.findViewById(R.id.tv);
        if (container == null) {
            container = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        }
        if (container == null) {
            return;
        }
        if (info != null) {
            if (info.cardColorRes != 0) {
                container.setBackground(roundRect(ContextCompat.getColor(context, info.cardColorRes),
                        DisplayUtils.dpToPx(8f)));
            }
            if (info.imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setImageResource(info.imageRes);
                container.addView(image, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        GuideText[] texts = {title, desc, extra};
        float[] sizes = {TITLE_SIZE_SP, DESC_SIZE_SP, DESC_SIZE_SP};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                bindText(text, texts[i], sizes[i], 0);
                container.addView(text, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        View button = rootView.findViewById(R.id.u1);
        if (button != null && buttonColorRes != 0) {
            button.setBackground(roundRect(ContextCompat.getColor(context, buttonColorRes),
                    DisplayUtils.dpToPx(4f)));
        }
    }

    /** As build, with the button's text; the texts come in the order title, extra, description. */
    public static void addCard(View rootView, Context context, GuideItemInfo info, GuideText title,
                               GuideText extra, GuideText desc, int buttonColorRes, CharSequence buttonText) {
        build(rootView, context, info, title, desc, extra, buttonColorRes);
        View button = rootView.findViewById(R.id.u1);
        if (button instanceof TextView && buttonText != null) {
            ((TextView) button).setText(buttonText);
        }
    }
}
