/*
 * Keeps an in-memory, bounded history of analytics events and also writes each one to the log. The
 * static logEvent and trackEvent overloads go back through Analytics3, which builds the
 * CustomEvent and calls track on the single instance. Their boolean flag is ignored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records analytics events. There is no analytics server: each event goes to the log and the
 * last {@link #MAX_EVENTS} stay in memory, newest last.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    static final int MAX_EVENTS = 200;

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private final List<String> events = new ArrayList<>();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(CustomEvent event) {
        // String.valueOf turns a null event into the text "null" instead of throwing.
        String text = String.valueOf(event);
        synchronized (events) {
            events.add(text);
            // At most MAX_EVENTS are kept: adding the 201st event removes the oldest one at index
            // 0.
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        // Logging happens outside the lock.
        Log.d(TAG, text);
    }

    public static void logEvent(String event, String... stringsKV) {
        Analytics3.logEvent(event, stringsKV);
    }

    public static void logEvent(String event, boolean flag, String... stringsKV) {
        Analytics3.logEvent(event, stringsKV);
    }

    public static void logEvent(String event, boolean flag, Map<String, String> params) {
        Analytics3.logEvent(event, params);
    }

    public static void trackEvent(String event, String... stringsKV) {
        Analytics3.logEvent(event, stringsKV);
    }
}
