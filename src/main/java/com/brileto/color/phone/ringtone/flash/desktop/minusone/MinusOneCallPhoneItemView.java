/*
 * A single theme preview card. It inflates its layout and creates a ViewHolder in onFinishInflate,
 * so the card must be inflated from XML before setTheme is called. setTheme maps the theme to a
 * view type, and that type picks the preview content. It then binds the title and the in-call
 * action view, and the holder loads the preview image with Glide at a cached size. While an
 * uncached theme loads, a loading indicator replaces the call views, which come back once the
 * image is ready. A play button opens the theme preview and logs events.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.call.views.InCallActionView;
import com.bravoria.call.views.ThemePreviewWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brileto.color.phone.ringtone.flash.CallScreenItem;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ContactTheme;
import com.brileto.color.phone.ringtone.flash.DownloadItem;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ScreenSwitchAnalytics;
import com.brileto.color.phone.ringtone.flash.UiUtils;
import com.vertical.color.phone.activity.ThemePreviewActivity;

public class MinusOneCallPhoneItemView extends FrameLayout{

    private ViewHolder holder;

    /**
     * The theme from the last setTheme call, read by the click handlers. It is null until the
     * first bind.
     */
    private ContactTheme theme;

    public MinusOneCallPhoneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.mh, this);
        // The handler reads the theme field at click time, so it always opens whatever theme was
        // bound last.
        findViewById(R.id.acx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemePreviewActivity.start(getContext(), theme, "minus_one");
                ScreenSwitchAnalytics.logCfClick();
                Analytics.logEvent("B1Screen_CallFlash_Used", "clicked", "play");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_play");
                if (LauncherApplication.isLauncherFlash()){
                    Analytics.logEvent("B1Screen_Card_Clicked_For_Flash", "card_name", "call_flash");
                }
            }
        });
    }

    public ContactTheme getCurrentTheme() {
        return theme;
    }


    /**
     * 根据主题类型, 选择不同的样式进行设置显示
     */
    public void setTheme(ContactTheme theme) {
        this.theme = theme;
        switch (getViewType(theme)) {
            case 1:
                holder.previewWindow.setPreview(CallScreenItem.BACKGROUND_DEFAULT);
                // On API 21 and later the enclosing flash view clips each card to a rounded
                // outline; older devices get an explicit corner radius on the preview window
                // instead.
                if (!UiUtils.isLollipopOrLater) {
                    holder.previewWindow.setCornerRadius(getContext().getResources()
                            .getDimensionPixelSize(R.dimen.d2));
                }
                break;
            case 2:
                holder.previewWindow.setPreview(UiUtils.findCallItemById(1));
                holder.themeView.setBackgroundResource(R.drawable.bt);
                break;
            case 3:
                holder.previewWindow.setPreview(UiUtils.findCallItemById(2));
                break;
            case 4:
                holder.previewWindow.setPreview(UiUtils.findCallItemById(0));
                holder.themeView.setBackgroundResource(R.drawable.bt);
                // Type 4 also hides this child of the preview window.
                holder.previewWindow.findViewById(R.id.ng).setVisibility(GONE);
                break;
            case 8:
                holder.previewWindow.setPreview(CallScreenItem.BACKGROUND_ALT);
                break;
        }
        // bindViews must run before the next lines, because titleView, callActionView and iconView
        // are only assigned there.
        holder.bindViews();
        holder.titleView.setText(theme.getTitle());
        holder.callActionView.setTheme(theme);

        // 移除带有 "credit_value_view" 标签的子视图

        for (int i = 0; i < holder.container.getChildCount(); i++) {
            View child = holder.container.getChildAt(i);
            if (child.getTag() instanceof String
                    && ((String) child.getTag()).equals("credit_value_view")) {
                // The loop breaks after the first match, so at most one tagged child is removed
                // per call.
                holder.container.removeView(child);
                break;
            }
        }
        // Runs last because it uses callActionView and iconView, which bindViews has just looked
        // up.
        holder.bindTheme(theme);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        holder = new ViewHolder(this);

    }

    /**
     * The order of checks matters: types 1 and 2 are chosen before the image and video flags are
     * consulted, and type 0 is chosen only when the theme is neither image nor video. For example,
     * a video theme of type 1 maps to 2, not 8. Any other combination throws.
     */
    public int getViewType(ContactTheme theme) {
        int viewType;
        if (theme.getType() == 1) {
            viewType = 2;
        } else if (theme.getType() == 2) {
            viewType = 3;
        } else if (theme.isImageTheme()) {
            viewType = 1;
        } else if (theme.isVideo()) {
            viewType = 8;
        } else if (theme.getType() == 0) {
            viewType = 4;
        } else {
            throw new IllegalStateException("Can not find right view type for theme \uff1a" + theme);
        }

        return viewType;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements DownloadItem {

        private View itemRoot;
        TextView titleView;
        ImageView shadowView;
        private boolean bound;

        FrameLayout container;
        ImageView themeView;
        ImageView loadingView;
        InCallActionView callActionView;

        ImageView iconView;
        ImageView badgeView;
        ThemePreviewWindow previewWindow;
        private int viewType;

        private Handler handler = new Handler();
        private Runnable delayedShow = new Runnable() {
            @Override
            public void run() {
                onShowDelayed(true);
            }
        };
        private View cardView;

        /**
         * Read once when the class loads; entry 0 is used as the width and entry 1 as the height
         * for the Glide size override.
         */
        private static int[] previewSize = UiUtils.getCachedSize();

        /**
         * Only the preview containers are found here; the other views are looked up in bindViews
         * on each bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;

            container = (FrameLayout) itemView.findViewById(R.id.l9);
            themeView = (ImageView) itemView.findViewById(R.id.l_);
            loadingView = (ImageView) itemView.findViewById(R.id.lb);
            previewWindow = (ThemePreviewWindow) itemView.findViewById(R.id.la);
            previewWindow.setPreviewType(ThemePreviewWindow.PreviewType.PREVIEW);
        }


        @Override
        public int getId() {
            return viewType;
        }

        public void onShowDelayed(boolean canDrawAutoRun) {

        }

        @Override
        public void onStateChange(int state, long currentSize, long totalSize) {

        }

        @Override
        public void onDownloadProgress(int progress, long currentSize, long totalSize) {

        }

        @Override
        public void onComplete(boolean success) {

        }

        public View getItemView() {
            return this.itemRoot;
        }


        public void bindViews() {
            View view = itemRoot;
            // itemView and itemRoot are the same view, stored in the constructor, so the lookups
            // here are equivalent.
            callActionView = (InCallActionView) itemView.findViewById(R.id.lc);
            callActionView.setAutoRun(false);
            iconView = (ImageView) view.findViewById(R.id.in);
            titleView = (TextView) view.findViewById(R.id.io);
            shadowView = (ImageView) view.findViewById(R.id.lq);
            badgeView = (ImageView) view.findViewById(R.id.lp);
            cardView = itemView.findViewById(R.id.ld);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation and a 1dp leftward shift of the card are applied only on API 21 and
                // later.
                cardView.setElevation(UiUtils.dpToPx(6.0F));
                cardView.setTranslationX(UiUtils.dpToPx(-1.0F));
            }
        }

        public ImageView getPreviewImage(ContactTheme theme) {
            // Video themes load their image into the preview window's cover image; all other
            // themes use themeView.
            return theme.isVideo() ? previewWindow.getImageCover() : themeView;
        }


        public void bindTheme(final ContactTheme theme) {
            if (theme.hasPreview()) {
                ImageView previewImageView = getPreviewImage(theme);
                if (!theme.isCached()) {
                    showLoadingState();
                }
                // The image is center-cropped to the cached preview size, with the theme's
                // placeholder and Glide's automatic disk cache. Both listener methods return
                // false, so Glide still sets the result or error on the target.
                Glide.with(itemRoot).asBitmap().apply(new RequestOptions().centerCrop()
                        .placeholder(theme.getPlaceholder()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(previewSize[0], previewSize[1])).load(theme.getPreviewUrl())
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return onReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                // After a failure the call views come back only for a cached
                                // theme; an uncached theme keeps showing the loading indicator.
                                if (theme.isCached()) {
                                    showCallState();
                                }
                                return false;
                            }

                            public boolean onReady(Bitmap resource, Object model,
                                                   Target<Bitmap>target, DataSource dataSource,
                                                   boolean isFirstResource) {
                                showCallState();
                                return false;
                            }
                        }).into(previewImageView);
            Logger.error("MinusOneCallPhoneItemView", "load image size : " + previewSize[0] + ", " + previewSize[1]);
            } else {
                // Without a preview nothing is loaded, so the call views are shown at once.
                showCallState();
            }
            // The icon is not set for the theme with id 2.
            if (theme.getId() != 2) {
                iconView.setImageDrawable(ContextCompat.getDrawable(getItemView().getContext(), theme.getIcon()));
            }
            setCardVisible(theme.isCardVisible());
            bound = true;
        }

        private void showLoadingState() {
            loadingView.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the views' space in the layout, so the card does
            // not shift when the states toggle.
            callActionView.setVisibility(INVISIBLE);
            previewWindow.getCallView().setVisibility(INVISIBLE);
        }

        private void showCallState() {
            loadingView.setVisibility(INVISIBLE);
            callActionView.setVisibility(VISIBLE);
            previewWindow.getCallView().setVisibility(VISIBLE);
        }

        public void setCardVisible(boolean visible) {
            // The null check covers a call made before bindViews has looked up the card view.
            if (cardView != null) {
                cardView.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }


}
