/*
 * Empty default callbacks for native ad events: load results, display, impression, clicks, start,
 * expiry, dismissal, received data maps, leaving the app, raw content bytes and errors. Subclasses
 * override only the ones they handle.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public abstract class NativeAdListener {

    public void onAdLoadSucceeded(NativeAd2 ad) {
    }

    public void onAdLoadFailed(NativeAd2 ad, AdError error) {
    }

    public void onAdDisplayed(NativeAd2 ad) {
    }

    public void onAdDataReceived(NativeAd2 ad, Map<Object, Object> map) {
    }

    public void onAdDismissed(NativeAd2 ad) {
    }

    public void onAdClicked(NativeAd2 ad) {
    }

    public void onAdImpression(NativeAd2 ad) {
    }

    public void onAdExpired(NativeAd2 ad) {
    }

    public void onAdStarted(NativeAd2 ad) {
    }

    public void onUserLeftApplication(NativeAd2 ad, Map<Object, Object> map) {
    }

    public void onContentLoaded(byte[] content) {
    }

    public void onAdError(AdError error) {
    }
}
