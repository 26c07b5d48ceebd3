/*
 * Empty default callbacks for an interstitial ad's lifecycle, from load success or failure through
 * display, impression, start, completion, dismissal and expiry, plus raw content and errors, so
 * subclasses override only what they need.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class InterstitialAdListener {

    public void onAdLoadSucceeded(InterstitialAd2 ad) {
    }

    public void onAdLoadFailed(InterstitialAd2 ad, AdError error) {
    }

    public void onAdDisplayed(InterstitialAd2 ad) {
    }

    public void onAdDismissed(InterstitialAd2 ad) {
    }

    public void onAdClicked(InterstitialAd2 ad) {
    }

    public void onAdImpression(InterstitialAd2 ad) {
    }

    public void onAdExpired(InterstitialAd2 ad) {
    }

    public void onAdStarted(InterstitialAd2 ad) {
    }

    public void onAdCompleted(InterstitialAd2 ad) {
    }

    public void onContentLoaded(byte[] content) {
    }

    public void onAdError(AdError error) {
    }
}
