package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * A loaded interstitial of an order, kept by its vendor's manager (an InterstitialAdapter):
 * showing it asks the manager to show the key's ad; the manager reports its display (shown),
 * click and close.
 */
public class VendorInterstitialAd extends AbstractInterstitialAd implements InterstitialAdapter.Ad {
    private final InterstitialAdapter manager;

    public VendorInterstitialAd(AdConfig2 adConfig, InterstitialAdapter manager) {
        super(adConfig);
        this.manager = manager;
    }

    @Override
    public void performShow(Activity activity) {
        manager.show(getAdConfig().getAdIds()[0], this);
    }

    @Override
    public void onAdDisplayed() {
        onFinished();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        reportAdClosed();
    }
}
