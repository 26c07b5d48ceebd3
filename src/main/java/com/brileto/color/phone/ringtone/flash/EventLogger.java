/*
 * Sends analytics events to Firebase Analytics through one lazily created, shared
 * FirebaseAnalytics instance. logEvent and logEventWithParams both feed logEventWithMap, which
 * copies each map entry into a Bundle as a string parameter and then logs the event.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogger {
    private static FirebaseAnalytics analytics;

    private static final String TAG = EventLogger.class.getSimpleName();
    private static HashMap<String, List<String>> listCache = null;

    /**
     * Logs an event without parameters.
     * @param eventName
     */
    public static void logEvent(String eventName) {
        EventLogger.logEventWithMap(eventName, (Map<String, String>) null);
    }

    /**
     * Logs an event with parameters given as alternating keys and values.
     * @param eventName
     * @param params
     */
    public static void logEventWithParams(String eventName, String... params) {
        // An odd trailing key without a value is dropped, so params (a, 1, b) give {a=1}; a
        // repeated key keeps its last value because HashMap.put replaces it.
        Map<String, String> map = new HashMap<String, String>(5);
        if (params != null) {
            int length = params.length;
            if (length % 2 != 0) {
                length--;
            }
            int i = 0;
            while (i < length) {
                // Operands are evaluated left to right, so the key is params[i], the value
                // params[i + 1], and i advances by two.
                map.put(params[i++], params[i++]);
            }
        }
        EventLogger.logEventWithMap(eventName, map);
    }

    public static void logEventWithMap(String eventName, Map<String, String> map) {
        EventLogger.validateString(eventName);
        EventLogger.validateKey(eventName);
        EventLogger.validateEventName(eventName);
        if (analytics == null) {
            // Created from the application context on the first event and reused for every later
            // one.
            analytics = FirebaseAnalytics.getInstance(AppContext2.getContext());
        }
        Bundle bundle = new Bundle();
        // A null map, as passed by logEvent, yields an empty Bundle.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                EventLogger.validateString(key);
                EventLogger.validateKey(key);
                EventLogger.checkEventParam(eventName, key);
                String value = entry.getValue();
                EventLogger.validateString(value);
                bundle.putString(key, value);
            }
        }
        EventLogger.validateParams(eventName, map);
        analytics.logEvent(eventName, bundle);
    }

    private static void validateString(String exception) {
    }

    private static void validateKey(String exception) {
    }

    private static void validateEventName(String exception) {
    }

    private static void checkEventParam(String key, String exception) {
    }

    private static void validateParams(String eventName, Map<String, String> map) {
    }
}
