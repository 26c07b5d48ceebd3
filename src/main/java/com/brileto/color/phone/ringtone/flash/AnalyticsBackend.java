package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * The analytics service behind {@link AnalyticsLogger}. There is no analytics server: while
 * started, events are recorded by {@link AnalyticsTracker} (the log), nothing is sent.
 */
public class AnalyticsBackend {
    private static volatile boolean started = true;

    public static void start() {
        started = true;
    }

    public static void stop() {
        started = false;
    }

    public static void logEvent(String event, Map<String, String> params) {
        if (!started) {
            return;
        }
        CustomEvent customEvent = new CustomEvent(event);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                customEvent.addParam(entry.getKey(), entry.getValue());
            }
        }
        AnalyticsTracker.getInstance().track(customEvent);
    }

    /** The attribution (install-tracking) event; recorded like the others. */
    public static void postAppsFlyerEvent(String event, Map<String, Object> params) {
        if (!started) {
            return;
        }
        CustomEvent customEvent = new CustomEvent(event);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                customEvent.addParam(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AnalyticsTracker.getInstance().track(customEvent);
    }
}
