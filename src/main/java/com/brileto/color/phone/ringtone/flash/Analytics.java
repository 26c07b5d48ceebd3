/*
 * Turns an event name plus optional parameters into a String map and hands it to the trackers, but
 * only while DebugFlags.isDebug() is true; otherwise a call has no effect. Every overload funnels
 * into the three-argument trackEvent(event, kinesisEnabled, map). The varargs forms first pair
 * their strings up as key, value, and the many log/track/send methods only fix the flag to false
 * or pass it through. The map becomes a CustomEvent for AnalyticsTracker, and with the flag set it
 * also goes to Analytics3.logEvent. No state is kept between calls.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    /**
     * The flag defaults to false, so the event reaches AnalyticsTracker but not Analytics3.
     */
    public static void trackEvent(String event) {
        trackEvent(event, false);
    }

    public static void trackEvent(String event, boolean kinesisEnabled) {
        // An empty map stands for no parameters, so the CustomEvent gets none.
        trackEvent(event, kinesisEnabled, new HashMap<String, String>());
    }

    public static void trackEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }


    /**
     * Pairs consecutive strings as key, value: ("screen", "main", "from", "menu") gives
     * {screen=main, from=menu}.
     */
    public static void trackEvent(String event, boolean kinesisEnabled, String... stringsKV) {
        Map<String, String> reports = new HashMap<>();
        // An explicit null array yields an empty map, not an exception.
        if (stringsKV != null) {
            int length = stringsKV.length;
            // An odd count drops the trailing key, which has no value: ("a", "1", "b") pairs to
            // {a=1}.
            if (length % 2 != 0) {
                length--;
            }
            // i is advanced inside the body, twice per pass, so each pass consumes exactly one
            // pair.
            for (int i = 0; i < length; ) {
                String key = stringsKV[i++];
                String value = stringsKV[i++];

                // A repeated key keeps the last value given, since HashMap.put replaces; null keys
                // and values are accepted.
                reports.put(key, value);
            }
        }
        trackEvent(event, kinesisEnabled, reports);
    }

    public static void trackEvent(String event, Map<String, String> report) {
        trackEvent(event, false, report);
    }

    /**
     * Sink of every overload; report must be non-null when debugging is on, because its entrySet
     * is walked without a check.
     */
    public static void trackEvent(String event, boolean kinesisEnabled, Map<String, String> report) {
        // When DebugFlags.isDebug() is false nothing is sent and report is never read.
        if (DebugFlags.isDebug()) {
            CustomEvent customEvent = new CustomEvent(event);
            // Parameters are added in HashMap iteration order, which need not match the order the
            // caller gave.
            for (Map.Entry<String, String> entry : report.entrySet()) {
                customEvent.addParam(entry.getKey(), entry.getValue());
            }

            logToServer(event, kinesisEnabled, report);

            // The CustomEvent reaches the AnalyticsTracker singleton only after all parameters are
            // added.
            AnalyticsTracker.getInstance().track(customEvent);

            // Only with kinesisEnabled does the raw map also go to Analytics3.logEvent, after the
            // tracker call.
            if (kinesisEnabled) {
                Analytics3.logEvent(event, report);
            }
        }
    }

    private static void logToServer(String event, boolean kinesisEnabled, Map<String, String> report) {
    }

    // The log.../track... forms below are the names callers use for trackEvent: the event, an
    // optional flag (also send to the secondary log, as trackEvent's kinesisEnabled) and key, value pairs.

    public static void logEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    /**
     * Java picks this overload when the second argument is a boolean rather than a String.
     */
    public static void logEvent(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventWithParam(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventWithParam(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventWithParams(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventWithParams(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventWithFlag(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventWithFlag(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventFlag(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventFlag(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logBooleanEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logBooleanEvent(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logSimpleEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logSimpleEvent(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventFlagWithParams(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventFlagWithParams(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventWithFlagAndParams(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventWithFlagAndParams(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void trackFlag(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void trackFlag(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void trackEventWithParams(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void trackEventWithParams(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logOpen(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logOpen(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logFlaggedEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logFlaggedEvent(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void track(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void track(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    /**
     * Sends the event and pairs through trackEvent like the other forms, so they arrive as an
     * ordinary event.
     */
    public static void setUserProperty(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void setUserProperty(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventFlagged(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventFlagged(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logClick(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logClick(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    /**
     * No time is measured here; this is an ordinary trackEvent with the given pairs.
     */
    public static void trackTimed(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void trackTimed(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void trackEventWithFlagAndParams(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void trackEventWithFlagAndParams(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void sendEventWithFlag(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void sendEventWithFlag(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void sendEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void sendEvent(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logDisplay(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logDisplay(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    public static void logEventWithBooleanAndParam(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }

    public static void logEventWithBooleanAndParam(String event, boolean flag, String... stringsKV) {
        trackEvent(event, flag, stringsKV);
    }

    /**
     * The caller's map is passed on as is, so the non-null rule of trackEvent applies.
     */
    public static void logEventWithMap(String event, Map<String, String> report) {
        trackEvent(event, false, report);
    }

    public static void logEventWithMapAndFlag(String event, boolean flag, Map<String, String> report) {
        trackEvent(event, flag, report);
    }

    /**
     * Same as the overload above, with the flag placed after the map.
     */
    public static void logEventWithMapAndFlag(String event, Map<String, String> report, boolean flag) {
        trackEvent(event, flag, report);
    }
}
