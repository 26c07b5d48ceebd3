package com.brileto.color.phone.ringtone.flash;

/**
 * Events of the experiment ("autopilot") topics and ad impressions, recorded as analytics events.
 */
public class EventTracker2 {
    public enum AdType {
        NativeAds, InterstitialAds, RewardedVideoAds
    }

    /** An event of an experiment topic. */
    public static void logEvent(String topic, String event) {
        Analytics3.logEvent(event, "topic", topic);
    }

    public static void trackEvent(String event) {
        Analytics3.logEvent(event);
    }

    /** An ad of the type was shown in the placement. */
    public static void track(AdType type, String placement) {
        Analytics3.logEvent("Ad_Shown", "type", type.name(), "placement", placement);
    }
}
