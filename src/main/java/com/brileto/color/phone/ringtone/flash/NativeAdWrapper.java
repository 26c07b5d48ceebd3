/*
 * Adapts a NativeAd4 to AbstractNativeAd. The constructor takes the ad's NativeAdInfo once and
 * subscribes to its events, forwarding clicks to notifyClick and shows to notifyImpression; load,
 * no-ad and video events are ignored. The content getters read from that info, and
 * registerClickableViews hands the views chosen by the base class to NativeAd4.registerView.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NativeAdWrapper extends AbstractNativeAd {
    private static final String TAG = NativeAdWrapper.class.getSimpleName();
    private NativeAd4 nativeAd;
    /**
     * Captured once in the constructor and dereferenced directly by the getters, so the getters
     * need a non-null NativeAd4 at construction.
     */
    private NativeAdInfo nativeAdData;

    public NativeAdWrapper(AdConfig2 adConfig, NativeAd4 ad) {
        super(adConfig);
        this.nativeAd = ad;
        if (this.nativeAd != null) {
            this.nativeAdData = this.nativeAd.getInfo();
            this.nativeAd.setListener(new NativeAd4.Listener() {
                @Override
                public void onLoad(NativeAd4 nativeAd) {

                }

                @Override
                public void onNoAd(String s, NativeAd4 nativeAd) {

                }

                @Override
                public void onClick(NativeAd4 nativeAd) {
                    notifyClick();
                }

                @Override
                public void onShow(NativeAd4 nativeAd) {
                    notifyImpression();
                }

                @Override
                public void onVideoStart(NativeAd4 nativeAd) {

                }

                @Override
                public void onVideoPause(NativeAd4 nativeAd) {

                }

                @Override
                public void onVideoComplete(NativeAd4 nativeAd) {

                }
            });
        }
    }


    @Override
    protected void destroy() {
        super.destroy();
    }

    @Override
    public String getImageUrl() {
        // The image object is dereferenced as well, so the info must carry an image; getIconUrl
        // relies on an icon in the same way.
        return this.nativeAdData.getImage().getUrl();
    }

    @Override
    public String getActionText() {
        return this.nativeAdData.getButtonText();
    }

    public String getSponsorLabel() {
        return null;
    }

    @Override
    protected void registerClickableViews(View adView, List<View> clickableViews) {
        // Uses the nativeAd field, which onAdClicked sets to null, so registration has to happen
        // before a click has been handled.
        this.nativeAd.registerView(adView, clickableViews);
    }

    @Override
    protected boolean canRegisterView(NativeAdView2 view) {
        View btn = view.getAdActionView();
        AcbNativeAdIconView adIcon = view.getAdIconView();
        ViewGroup choiceView = view.getAdChoiceView();
        View cornerView = view.getAdCornerView();
        View titleView = view.getAdTitleView();
        AcbNativeAdPrimaryView img = view.getAdPrimaryView();
        return cornerView == null || titleView == null || (adIcon == null && img == null) || choiceView == null || btn == null;
    }

    @Override
    public void onAdClicked() {
        // After a click, the ad's view registration and listener are removed and the reference is
        // dropped, so later NativeAd4 events no longer reach this wrapper.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.setListener(null);
            nativeAd = null;
        }
    }

    @Override
    public String getTitle() {
        // The title comes from the advertiser field of the info.
        return this.nativeAdData.getAdvertiser();
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return this.nativeAdData.getIcon().getUrl();
    }

    @Override
    public String getBody() {
        return this.nativeAdData.getDisclaimer();
    }

}
