/*
 * Builds and binds the view for one native ad. The constructor picks an ad config and hooks the
 * ad's load callback so that each load refreshes this view. createContentView inflates either a
 * built-in layout or a caller-supplied layout and gathers its child views into an AdViewHolder.
 * bindViews then wires each of those views into a NativeAdView2 before binding the ad, and the
 * result is cached in adView so later calls return the same view. setTargetSizes and
 * setBitmapConfig take effect only if called before the first successful createContentView.
 * startBubbleAnimation needs a bubble-type call-to-action captured during binding, and destruction
 * stops its repeat loop.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.expressad.UI.FlashBubbleTextView;

public class NativeAdBinderView extends AdBaseView {
    /**
     * Optional decoding config for the icon and primary image views; when null, no config is set
     * on them.
     */
    private Bitmap.Config bitmapConfig;

    /**
     * Icon target size in pixels; it is applied only when both width and height are above zero, so
     * the zero default leaves the icon view's sizing untouched.
     */
    private int iconHeight = 0;
    private int iconWidth = 0;

    /**
     * Primary image target size, with the same rule as the icon: both values must be positive.
     */
    private int primaryHeight = 0;
    private int primaryWidth = 0;

    /**
     * Cached result of createContentView; once set, further calls return it without inflating or
     * binding again.
     */
    private NativeAdView2 adView;
    private final AbstractNativeAd nativeAd;
    /**
     * Set by onDestroyed; after that, startBubbleAnimation does nothing.
     */
    private boolean destroyed;

    /**
     * Call-to-action view captured during binding when it is a bubble text view; it stays null
     * otherwise, which disables the bubble animation.
     */
    private FlashBubbleTextView bubbleView;
    /**
     * Posts repeated bubble plays; it is nulled on destroy so that a pending animation-end
     * callback stops rescheduling.
     */
    private Handler handler;

    private Runnable bubbleRunnable;
    /**
     * Number of finished bubble loops, counted only when a non-negative loop limit is configured.
     */
    private int animationCount;

    /**
     * Slots for the views found in an inflated layout; any slot may be null, and bindViews skips
     * null or wrongly typed entries.
     */
    public static class AdViewHolder {
        public View iconView;
        public View titleView;
        public View subtitleView;
        public View secondBodyView;
        public View bodyTextView;
        public View callToActionView;
        public View choiceView;
        public View primaryView;
    }

    public NativeAdBinderView(AbstractNativeAd nativeAd, AdConfig3 config) {
        // If the ad's own config name equals the requested placement, that config is reused as is;
        // otherwise a new config is built from the ad's mixing config with the requested placement
        // and creative config.
        super(nativeAd.getAdConfig().getName().equals(config.getPlacement()) ? nativeAd.getAdConfig() :
                AdConfig2.fromAdConfig(nativeAd.getAdConfig().getMixingConfig(), config.getPlacement(), config.getCreativeConfig()));
        this.nativeAd = nativeAd;

        this.nativeAd.setAdListener(new AbstractNativeAd.AdListener() {
                @Override
                public void onLoaded(AdBase ad) {
                    refresh();
                }
            });
    }

    /**
     * Layout params and content go in first, then each role view is registered, and bindNativeAd
     * runs last, after every role view is in place.
     */
    private void bindViews(NativeAdView2 nativeAdView2, View contentView, AdViewHolder code, AbstractNativeAd nativeAd, String placement) {
        // The wrapper fills its parent vertically only when the content itself asks for
        // MATCH_PARENT height; missing or other params give WRAP_CONTENT.
        if (contentView.getLayoutParams() != null && contentView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            nativeAdView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            nativeAdView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        nativeAdView2.addContentView(contentView);

        if (null != code.titleView && code.titleView instanceof TextView) {
            nativeAdView2.setAdTitleView((TextView) code.titleView);
        }

        // With a single body text slot, as in custom layouts, the slot shows the subtitle when it
        // has non-blank text and the body otherwise; for example, a subtitle of only spaces counts
        // as blank.
        if (null != code.bodyTextView && code.bodyTextView instanceof TextView) {
            if (!TextUtils.isEmpty(nativeAd.getSubtitle()) && !TextUtils.isEmpty(nativeAd.getSubtitle().trim())) {
                nativeAdView2.setAdSubTitleView((TextView) code.bodyTextView);
            } else {
                nativeAdView2.setAdBodyView((TextView) code.bodyTextView);
            }
        } else {
            // Without a body text slot, the optional second body view takes the body, and the
            // subtitle view takes the subtitle, or the body if the subtitle is blank.
            if (null != code.secondBodyView && code.secondBodyView instanceof TextView) {
                nativeAdView2.setAdBodyView((TextView) code.secondBodyView);
            }
            if (null != code.subtitleView && code.subtitleView instanceof TextView) {
                if (!TextUtils.isEmpty(nativeAd.getSubtitle()) && !TextUtils.isEmpty(nativeAd.getSubtitle().trim())) {
                    nativeAdView2.setAdSubTitleView((TextView) code.subtitleView);
                } else {
                    nativeAdView2.setAdBodyView((TextView) code.subtitleView);
                }
            }
        }

        if (null != code.callToActionView) {
            nativeAdView2.setAdActionView(code.callToActionView);
        }

        if (null != code.choiceView && code.choiceView instanceof ViewGroup) {
            nativeAdView2.setAdChoiceView((ViewGroup) code.choiceView);
        }

        View iconView = code.iconView;
        // With no icon URL the icon view is hidden instead of bound; an icon view of any other
        // type is left unbound but visible.
        if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
            if (null != iconView) {
                iconView.setVisibility(View.GONE);
            }
        } else {
            if (null != iconView && iconView instanceof AcbNativeAdIconView) {
                if (iconWidth > 0 && iconHeight > 0) {
                    ((AcbNativeAdIconView) iconView).setTargetSizePX(iconWidth, iconHeight);
                }
                if (null != bitmapConfig) {
                    ((AcbNativeAdIconView) iconView).setBitmapConfig(bitmapConfig);
                }

                AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) iconView;
                nativeAdView2.setAdIconView(acbNativeAdIconView);
            }
        }

        if (null != code.primaryView && code.primaryView instanceof AcbNativeAdPrimaryView) {
            if (primaryWidth > 0 && primaryHeight > 0) {
                ((AcbNativeAdPrimaryView) code.primaryView).setTargetSizePX(primaryWidth, primaryHeight);
            }


            if (null != bitmapConfig) {
                ((AcbNativeAdPrimaryView) code.primaryView).setBitmapConfig(bitmapConfig);
            }
            // Ads of this one native type, matched case-insensitively, get FIT_CENTER scaling on
            // the primary image.
            if (nativeAd.getAdConfig().getNativeType().equalsIgnoreCase("facebooknative")) {
                ((AcbNativeAdPrimaryView) code.primaryView).setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            nativeAdView2.setAdPrimaryView((AcbNativeAdPrimaryView) code.primaryView);
        }

        // Reads the action view back from the wrapper, so the bubble view is captured only when a
        // call-to-action was registered above.
        if (nativeAdView2.getAdActionView() instanceof FlashBubbleTextView) {
            bubbleView = (FlashBubbleTextView) nativeAdView2.getAdActionView();
        }

        //bind native ad
        nativeAdView2.bindNativeAd(nativeAd, placement);
    }

    @Override
    public void destroy() {
        // Destroys the wrapped ad before the base teardown runs.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        destroyed = true;

        // Cancels any pending bubble replay and drops the handler, which also stops onAnimationEnd
        // from scheduling more plays.
        if (null != handler) {
            handler.removeCallbacks(bubbleRunnable);
            handler = null;
        }
    }

    @Override
    public View createView(Context context) {
        // Always returns null; content is built through createContentView, which takes a layout
        // config and a placement.
        return null;
    }

    /**
     * Returns the cached view if there is one, null if the ad is missing or inflation yields
     * nothing, and otherwise a newly bound wrapper. A null layoutConfig selects the built-in
     * layout and its fixed view ids.
     */
    public View createContentView(Context context, AdLayoutConfig layoutConfig, String adPlacementName) {
        if (adView != null) {
            return adView;
        }
        if (nativeAd == null) {
            AdLogger.log(getClass().getName(), "nativeAd is null");
            return null;
        }

        //native ad view
        NativeAdView2 nativeAdView2 = new NativeAdView2(context);
        View contentView;

        if (layoutConfig == null) {
            //load default layout
            AdLogger.log(getClass().getName(), "AcbContentLayout null, try default view");
            // adView is null here, so the layout is inflated without a parent and its root gets no
            // layout params; the height check in bindViews then chooses WRAP_CONTENT.
            contentView = LayoutInflater.from(context).inflate(ResourceIds6.LayoutIds.acb_expressad_native_layout, adView, false);
            if (contentView == null) {
                AdLogger.log(getClass().getName(), "create contentView fail");
                return null;
            }

            //init all/icon/title/cover/actionText/desc view
            NativeAdBinderView.AdViewHolder code = new NativeAdBinderView.AdViewHolder();
            code.iconView = contentView.findViewById(ResourceIds6.ViewIds.ad_icon);
            code.titleView = contentView.findViewById(ResourceIds6.ViewIds.ad_title);
            code.subtitleView = contentView.findViewById(ResourceIds6.ViewIds.ad_subtitle);
            code.callToActionView = contentView.findViewById(ResourceIds6.ViewIds.ad_call_to_action);
            code.primaryView = contentView.findViewById(ResourceIds6.ViewIds.ad_cover_img);
            code.choiceView = contentView.findViewById(ResourceIds6.ViewIds.ad_conner);

            //bind ad all/icon/title/cover/actionText/desc
            bindViews(nativeAdView2, contentView, code, nativeAd, adPlacementName);
        } else {
            //load layout from acbContentLayout
            contentView = LayoutInflater.from(context).inflate(layoutConfig.getLayoutId(), nativeAdView2, false);
            if (contentView == null) {
                AdLogger.log(getClass().getName(), "create contentView fail");
                return null;
            }

            //init all/icon/title/cover/actionText/desc view
            NativeAdBinderView.AdViewHolder code = new NativeAdBinderView.AdViewHolder();
            // A custom layout supplies an id for each role; findViewById returns null for an id it
            // does not contain, and binding skips that slot.
            code.callToActionView = contentView.findViewById(layoutConfig.getCallToActionId());
            code.bodyTextView = contentView.findViewById(layoutConfig.getBodyTextId());
            code.iconView = contentView.findViewById(layoutConfig.getIconId());
            code.primaryView = contentView.findViewById(layoutConfig.getPrimaryId());
            code.titleView = contentView.findViewById(layoutConfig.getTitleId());
            code.choiceView = contentView.findViewById(layoutConfig.getChoiceId());
            //bind ad all/icon/title/cover/actionText/desc
            bindViews(nativeAdView2, contentView, code, nativeAd, adPlacementName);
        }

        // The view is cached only after binding succeeds, so a failed attempt can be retried.
        adView = nativeAdView2;
        return nativeAdView2;
    }

    /**
     * Takes effect on the next binding only; a view that is already cached is not resized.
     */
    public void setTargetSizes(int iconWidth, int iconHeight, int primaryWidth, int primaryHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.primaryWidth = primaryWidth;
        this.primaryHeight = primaryHeight;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    /**
     * Plays once immediately, then after each animation end waits the configured delay and plays
     * again until the loop limit is reached; a negative limit loops until destroy. Example: a
     * limit of 3 replays after counts 1 and 2 and stops when the count reaches 3, three plays in
     * all, while a limit of 0 plays once.
     */
    public void startBubbleAnimation() {
        if (destroyed) {
            return;
        }
        if (bubbleView == null) {
            return;
        }
        final AdConfig2.AdLoadOptions loadOptions = getAdConfig().getLoadOptions();
        if (loadOptions.isBubbleEnabled())  {
            bubbleView.setNeedBubble(loadOptions.isBubbleNeeded());
            bubbleView.playBubbleAnimation();
            // Each call creates a new handler on the calling thread's looper, so this must be
            // called on a thread that has one.
            handler = new Handler();
            bubbleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        bubbleView.playBubbleAnimation();
                    }
                };
            bubbleView.setAnimationStateListener(new FlashBubbleTextView.AnimationStateListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (loadOptions.getMaxLoops() >= 0) {
                            animationCount += 1;
                            if (animationCount >= loadOptions.getMaxLoops()) {
                                return;
                            }
                        }
                        if (handler == null) {
                            return;
                        }

                        handler.postDelayed(bubbleRunnable, loadOptions.getBubbleDelay());
                    }
                });
        }
    }
}
