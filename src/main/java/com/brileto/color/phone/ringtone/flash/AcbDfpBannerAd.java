package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * A loaded DFP banner as an express ad: its view is the vendor's banner view.
 */
public class AcbDfpBannerAd extends AdBaseView {
    private PublisherAdView adView;

    public AcbDfpBannerAd(AdConfig2 adConfig, PublisherAdView adView) {
        super(adConfig);
        this.adView = adView;
    }

    @Override
    public View createView(Context context) {
        return adView;
    }

    @Override
    protected void destroy() {
        super.destroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
