/*
 * Builds a CustomEvent from an event name plus either alternating key/value strings or a map, and
 * hands it to the shared AnalyticsTracker, which only logs and keeps it. The rest of the class
 * forwards to EventBus under several alias names, so any alias reaches the same listeners.
 * trackEvent does both: it records the event, then posts it on the bus with no data.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Analytics events (logEvent/trackEvent, recorded through {@link AnalyticsTracker}) and, under
 * other names, the notification centre {@link EventBus}.
 */
public class Analytics3 {

    public static void logEvent(String event, String... stringsKV) {
        CustomEvent customEvent = new CustomEvent(event);
        if (stringsKV != null) {
            // Reads the arguments two at a time as key then value; an odd last key with no value
            // is dropped, so ("a","1","b") adds only a=1. A null array adds no params.
            for (int i = 0; i + 1 < stringsKV.length; i += 2) {
                customEvent.addParam(stringsKV[i], stringsKV[i + 1]);
            }
        }
        AnalyticsTracker.getInstance().track(customEvent);
    }

    public static void logEvent(String event, Map<String, String> params) {
        CustomEvent customEvent = new CustomEvent(event);
        // A null map still records the event, just with no params.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                customEvent.addParam(entry.getKey(), entry.getValue());
            }
        }
        AnalyticsTracker.getInstance().track(customEvent);
    }

    /** Records the event and posts it on the notification centre (the search settings' changes). */
    public static void trackEvent(String event, String... stringsKV) {
        logEvent(event, stringsKV);
        // Posting happens only after recording, and listeners get null data.
        EventBus.post(event, null);
    }

    public static void logEventWithParams(String event, String... stringsKV) {
        logEvent(event, stringsKV);
    }

    public static void logShowEvent(String event) {
        // With no extra arguments the varargs array is empty, so the event is recorded with no
        // params.
        logEvent(event);
    }

    // Notification centre.

    public static void register(String event, EventListener listener) {
        // register, subscribe, addListener and addObserver all pass the event and listener to
        // EventBus.register unchanged.
        EventBus.register(event, listener);
    }

    public static void subscribe(String event, EventListener listener) {
        EventBus.register(event, listener);
    }

    public static void addListener(String event, EventListener listener) {
        EventBus.register(event, listener);
    }

    public static void addObserver(String event, EventListener listener) {
        EventBus.register(event, listener);
    }

    public static void unregister(EventListener listener) {
        EventBus.unregister(listener);
    }

    public static void unsubscribe(EventListener listener) {
        EventBus.unregister(listener);
    }

    public static void removeListener(EventListener listener) {
        EventBus.unregister(listener);
    }

    public static void removeObserver(EventListener listener) {
        EventBus.unregister(listener);
    }

    /**
     * Every post alias without data sends null as the event data.
     */
    public static void post(String event) {
        EventBus.post(event, null);
    }

    public static void post(String event, EventData2 data) {
        EventBus.post(event, data);
    }

    public static void sendEvent(String event) {
        EventBus.post(event, null);
    }

    public static void sendEvent(String event, EventData2 data) {
        EventBus.post(event, data);
    }

    public static void publish(String event) {
        EventBus.post(event, null);
    }

    public static void notifyObservers(String event) {
        EventBus.post(event, null);
    }
}
