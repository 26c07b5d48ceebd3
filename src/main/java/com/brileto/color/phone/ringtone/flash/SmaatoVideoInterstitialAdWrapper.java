/*
 * Represents one Smaato video interstitial show through the SmaatoVideoInterstitialManager
 * singleton. performShow requests a show of the ad under that manager's AD_KEY with this object as
 * the listener, manager errors go to onAdFailed, and destroy drops the subscription.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * Receives video manager callbacks under its AD_KEY. onAdDismissed calls onAdClicked, onAdLoaded
 * calls reportAdClosed, and onAdDisplayed calls onFinished.
 */
public class SmaatoVideoInterstitialAdWrapper extends AbstractInterstitialAd implements InterstitialAdapter.Listener {
    public SmaatoVideoInterstitialAdWrapper(AdConfig2 adConfig) {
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
        // Unsubscribing after the base teardown keeps later manager events for this key from
        // reaching the destroyed wrapper.
        SmaatoVideoInterstitialManager.getInstance().removeListener(SmaatoVideoInterstitialManager.AD_KEY, this);
    }

    @Override
    public void performShow(Activity activity) {
        SmaatoVideoInterstitialManager.getInstance().show(SmaatoVideoInterstitialManager.AD_KEY, this);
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
