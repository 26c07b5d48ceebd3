package com.brileto.color.phone.ringtone.flash;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Experiment-topic events (recorded through {@link Analytics3}) and, per game partner id, the
 * listeners for events that partner's game reports.
 */
public class Analytics4 {
    private static final SparseArray<Analytics4> INSTANCES = new SparseArray<>();
    private final List<Listener> listeners = new ArrayList<>();

    /** Told each event a partner's game reports, with its info text. */
    public interface Listener {
        void onEvent(String event, String info);
    }

    public static void logEvent(String event) {
        Analytics3.logEvent(event);
    }

    /** An event of an experiment topic. */
    public static void logEvent(String topic, String event) {
        Analytics3.logEvent(event, "topic", topic);
    }

    /** An event of an experiment topic with a value (a duration, a count). */
    public static void logEventValue(String topic, String event, double value) {
        Analytics3.logEvent(event, "topic", topic, "value", String.valueOf(value));
    }

    public static synchronized Analytics4 getInstance(int partnerId) {
        Analytics4 instance = INSTANCES.get(partnerId);
        if (instance == null) {
            instance = new Analytics4();
            INSTANCES.put(partnerId, instance);
        }
        return instance;
    }

    public synchronized void addEventListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
