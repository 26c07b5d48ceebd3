package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * A loaded InMobi interstitial of an order: showing it asks the InMobi manager to show the
 * placement's ad; the manager reports its display (shown), click and dismiss.
 */
public class InmobiInterstitialAdWrapper extends AbstractInterstitialAd implements InterstitialAdapter.Ad {

    public InmobiInterstitialAdWrapper(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    public void performShow(Activity activity) {
        InmobiInterstitialSdk.getInstance().show(getAdConfig().getAdIds()[0], this);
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
