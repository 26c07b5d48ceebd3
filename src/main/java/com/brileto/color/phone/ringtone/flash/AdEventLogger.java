package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * The game centre's event log (game opens, game ad chances and shows), written to the app's
 * analytics.
 */
public class AdEventLogger {

    public static void logEvent(String event, String... keyValues) {
        Analytics.logEvent(event, keyValues);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Analytics.logEventWithMap(event, params);
    }

    public static void logAdEvent(String event, String... keyValues) {
        Analytics.logEvent(event, keyValues);
    }
}
