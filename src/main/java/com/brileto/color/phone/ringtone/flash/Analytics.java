package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    public static void trackEvent(String event) {
        trackEvent(event, false);
    }

    public static void trackEvent(String event, boolean kinesisEnabled) {
        trackEvent(event, kinesisEnabled, new HashMap<String, String>());
    }

    public static void trackEvent(String event, String... stringsKV) {
        trackEvent(event, false, stringsKV);
    }


    /**
     * stringsKV is read as key, value pairs. With an odd count the last entry is dropped, e.g.
     * {"a","1","b"} yields {a=1}. A repeated key keeps its last value.
     */
    public static void trackEvent(String event, boolean kinesisEnabled, String... stringsKV) {
        Map<String, String> reports = new HashMap<>();
        if (stringsKV != null) {
            int length = stringsKV.length;
            if (length % 2 != 0) {
                length--;
            }
            for (int i = 0; i < length; ) {
                String key = stringsKV[i++];
                String value = stringsKV[i++];

                reports.put(key, value);
            }
        }
        trackEvent(event, kinesisEnabled, reports);
    }

    public static void trackEvent(String event, Map<String, String> report) {
        trackEvent(event, false, report);
    }

    public static void trackEvent(String event, boolean kinesisEnabled, Map<String, String> report) {
        // Nothing is recorded unless DebugFlags.isDebug() is true. Analytics3 also receives the
        // event only when kinesisEnabled is set.
        if (DebugFlags.isDebug()) {
            CustomEvent customEvent = new CustomEvent(event);
            for (Map.Entry<String, String> entry : report.entrySet()) {
                customEvent.addParam(entry.getKey(), entry.getValue());
            }

            logToServer(event, kinesisEnabled, report);

            AnalyticsTracker.getInstance().track(customEvent);

            if (kinesisEnabled) {
                Analytics3.logEvent(event, report);
            }
        }
    }

    private static void logToServer(String event, boolean kinesisEnabled, Map<String, String> report) {
    }
}
