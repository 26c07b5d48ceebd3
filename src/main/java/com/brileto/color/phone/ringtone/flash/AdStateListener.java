/*
 * Interstitial ad callbacks with empty default bodies, so subclasses override only what they need.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class AdStateListener {

    public void onAdLoadSucceeded(InterstitialAd2 ad) {
    }

    public void onAdDisplayed(InterstitialAd2 ad) {
    }

    public void onAdStateChanged(InterstitialAd2 ad, boolean playing) {
    }
}
