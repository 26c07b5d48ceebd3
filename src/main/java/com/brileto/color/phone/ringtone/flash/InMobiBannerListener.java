/*
 * Empty default callbacks for banner ad events, covering load success or failure, received data,
 * display, dismissal, clicks, leaving the app, raw content and errors, so subclasses override only
 * what they need.
 */
package com.brileto.color.phone.ringtone.flash;

import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class InMobiBannerListener {
    public void onAdLoadSucceeded(InMobiBanner ad) {
    }

    public void onAdLoadFailed(InMobiBanner ad, AdError error) {
    }

    public void onAdDataReceived(InMobiBanner inMobiBanner, Map<Object, Object> map) {
    }

    public void onAdDisplayed(InMobiBanner ad) {
    }

    public void onAdDismissed(InMobiBanner ad) {
    }

    public void onAdClicked(InMobiBanner ad) {
    }

    public void onUserLeftApplication(InMobiBanner inMobiBanner, Map<Object, Object> map) {
    }

    public void onContentLoaded(byte[] content) {
    }

    public void onAdError(final AdError error) {

    }
}
