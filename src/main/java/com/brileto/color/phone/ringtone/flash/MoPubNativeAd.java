/*
 * Presents a MoPub NativeAd through the AbstractNativeAd interface. The constructor keeps the ad's
 * base ad only when it is a StaticNativeAd, and the title, text, icon, image and action getters
 * read from it, returning null when it is absent. MoPub impression and click events are forwarded
 * to notifyImpression and notifyClick. bindViews prepares the content view with the static ad and
 * fills the ad-choice slot with a privacy icon; unregisterView undoes that preparation, and
 * destroy releases both ad objects.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class MoPubNativeAd extends AbstractNativeAd {
    private Context context;
    private NativeAd nativeAd;
    private StaticNativeAd staticNativeAd;
    /**
     * Set only in bindViews, right after prepare() ran on a non-null static ad, and cleared again
     * by unregisterView.
     */
    private View containerView;

    public MoPubNativeAd(AdConfig2 adConfig, Context context, NativeAd nativeAd) {
        super(adConfig);
        this.context = context;
        this.nativeAd = nativeAd;
        BaseNativeAd baseAd = this.nativeAd == null ? null : this.nativeAd.getBaseNativeAd();
        // Any other BaseNativeAd subtype, or a null NativeAd, leaves staticNativeAd null. The
        // content getters then return null, and bindViews does nothing beyond the base binding.
        this.staticNativeAd = baseAd instanceof StaticNativeAd ? (StaticNativeAd) baseAd : null;
        // Without a NativeAd no event listener is installed, so impression and click notifications
        // never fire for this wrapper.
        if (this.nativeAd != null) {
            this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    notifyImpression();
                }

                @Override
                public void onClick(View view) {
                    AdLogger.debug("AcbMopubNativeAd", "onAdClick");
                    notifyClick();
                }
            });
        }
    }

    @Override
    public boolean isCustomLayout() {
        return true;
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Both the wrapper NativeAd and the StaticNativeAd are destroyed after the base teardown.
        // Each is null-checked because either may be absent, as set up in the constructor.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (staticNativeAd != null) {
            staticNativeAd.destroy();
        }
    }

    @Override
    public String getTitle() {
        return staticNativeAd == null ? null : staticNativeAd.getTitle();
    }

    @Override
    public String getSubtitle() {
        return staticNativeAd == null ? null : staticNativeAd.getText();
    }

    @Override
    public String getIconUrl() {
        return staticNativeAd == null ? null : staticNativeAd.getIconImageUrl();
    }

    @Override
    public String getImageUrl() {
        return staticNativeAd == null ? null : staticNativeAd.getMainImageUrl();
    }

    @Override
    public String getActionText() {
        return staticNativeAd == null ? null : staticNativeAd.getCallToAction();
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getSponsorLabel() {
        return "";
    }

    @Override
    protected void registerClickableViews(View adView, List<View> clickableViews) {
    }

    @Override
    public boolean canRegisterView(NativeAdView2 view) {
        AcbNativeAdIconView adIcon = view.getAdIconView();
        AcbNativeAdPrimaryView img = view.getAdPrimaryView();
        ViewGroup choiceView = view.getAdChoiceView();
        View cornerView = view.getAdCornerView();
        View titleView = view.getAdTitleView();
        return choiceView == null || cornerView == null || titleView == null || (adIcon == null && img == null);
    }

    @Override
    public void unregisterView() {
        // containerView is set only after staticNativeAd.prepare() ran, so staticNativeAd is
        // non-null whenever this branch runs. Nulling containerView makes a second call do
        // nothing.
        if (containerView != null) {
            staticNativeAd.clear(containerView);
            staticNativeAd.setNativeEventListener(null);
            containerView = null;
        }
    }

    @Override
    protected void bindViews(NativeAdView2 v) {
        super.bindViews(v);
        // Skipped once the ad is released or when the base ad is not a StaticNativeAd; the base
        // binding above still runs in both cases.
        if (!isReleased() && staticNativeAd != null) {
            staticNativeAd.prepare(v.getContentView());
            containerView = v.getContentView();
            if (v.getAdChoiceView() != null) {
                // Privacy information icon, opening its click-through URL when tapped
                ImageView ivAdChoice = new ImageView(v.getContext());
                final String iconUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
                final String uri = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
                // A null or empty privacy icon URL falls back to MoPub's bundled
                // privacy-information drawable, so the image view gets an icon source either way.
                if (TextUtils.isEmpty(iconUrl)) {
                    ivAdChoice.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(v.getContext()));
                } else {
                    NativeImageHelper.loadImageView(iconUrl, ivAdChoice);
                }
                // With a null click-through URL the icon is still shown but has no click listener.
                if (uri != null) {
                    ivAdChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The handler is given the listed URL actions to choose from for the
                            // URI, covering the native and in-app browsers, tweet sharing and deep
                            // links with or without a fallback.
                            new UrlHandler.Builder()
                                    .withSupportedUrlActions(UrlAction.IGNORE_ABOUT_SCHEME,
                                            UrlAction.OPEN_NATIVE_BROWSER,
                                            UrlAction.OPEN_IN_APP_BROWSER,
                                            UrlAction.HANDLE_SHARE_TWEET,
                                            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                            UrlAction.FOLLOW_DEEP_LINK)
                                    .build().handleUrl(v.getContext(), uri);
                        }
                    });
                }
                v.getAdChoiceView().setVisibility(View.VISIBLE);
                // 15dp square icon
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, v.getContext().getResources().getDisplayMetrics());
                // width is 15 dp in pixels, for example 15 × 3.0 = 45 px on a screen with density
                // 3.0. It is used as both the width and the height of the icon.
                v.getAdChoiceView().addView(ivAdChoice, width, width);
            }
        }
    }
}
