/*
 * Represents one Smaato interstitial show through the shared SmaatoInterstitialManager singleton.
 * performShow asks the manager to show the ad stored under AD_KEY with this object as the
 * listener, manager errors become onAdFailed, and destroy unsubscribes from that key.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * Receives manager callbacks under AD_KEY. onAdDismissed calls onAdClicked, onAdLoaded calls
 * reportAdClosed, and onAdDisplayed calls onFinished.
 */
public class SmaatoInterstitialAdWrapper extends AbstractInterstitialAd implements InterstitialAdapter.Listener {
    public SmaatoInterstitialAdWrapper(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    public void onAdImpressed() {
        // nothing to do
    }

    @Override
    public void onAdDismissed() {
        onAdClicked();
    }

    @Override
    public void onAdLoaded() {
        reportAdClosed();
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Removing the listener after the base teardown stops the manager from calling back into a
        // destroyed wrapper.
        SmaatoInterstitialManager.getInstance().removeListener(SmaatoInterstitialManager.AD_KEY, this);
    }

    @Override
    public void performShow(Activity activity) {
        SmaatoInterstitialManager.getInstance().show(SmaatoInterstitialManager.AD_KEY, this);
    }

    @Override
    public void onError(AdError2 adError) {
        onAdFailed(adError);
    }

    @Override
    public void onAdDisplayed() {
        onFinished();
    }
}
