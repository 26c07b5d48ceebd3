package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads): the
 * callbacks an ad view reports; all do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdImpression() {
    }
}
