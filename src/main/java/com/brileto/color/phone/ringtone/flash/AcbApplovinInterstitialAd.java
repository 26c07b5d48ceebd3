package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * A loaded AppLovin interstitial of an order: showing it asks the AppLovin manager to show the
 * zone's ad; the manager reports its display (shown), click and close.
 */
public class AcbApplovinInterstitialAd extends AbstractInterstitialAd implements InterstitialAdapter.Ad {

    public AcbApplovinInterstitialAd(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    public void performShow(Activity activity) {
        ApplovinInterstitialManager.getInstance().show(getAdConfig().getAdIds()[0], this);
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
        onAdClosed2();
    }
}
