package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long the user stays in each flow (FA = folders and app drawer, Clean,
 * Personalization, Game, UsefulFeature, Locker, Desktop). A flow named "V-X" (a view inside the
 * launcher) counts as X. Times are kept in milliseconds and read in whole minutes.
 */
public class FlowTracker {
    private static final String VIEW_PREFIX = "V-";
    private static final Map<String, Long> STARTED = new HashMap<>();
    private static final Map<String, Long> TOTALS = new HashMap<>();

    private static String key(String flow) {
        return flow != null && flow.startsWith(VIEW_PREFIX) ? flow.substring(VIEW_PREFIX.length()) : flow;
    }

    public static synchronized void start(String flow) {
        if (flow != null && !STARTED.containsKey(flow)) {
            STARTED.put(flow, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void stop(String flow) {
        Long startTime = STARTED.remove(flow);
        if (startTime != null) {
            add(key(flow), SystemClock.elapsedRealtime() - startTime);
        }
    }

    private static void add(String key, long millis) {
        Long total = TOTALS.get(key);
        TOTALS.put(key, (total == null ? 0L : total) + Math.max(0L, millis));
    }

    public static void startFlow(String flow) {
        start(flow);
    }

    public static void begin(String flow) {
        start(flow);
    }

    public static void trackEnter(String flow) {
        start(flow);
    }

    public static void onActivate(String flow) {
        start(flow);
    }

    public static void endFlow(String flow) {
        stop(flow);
    }

    public static void end(String flow) {
        stop(flow);
    }

    public static void trackExit(String flow) {
        stop(flow);
    }

    public static void onDeactivate(String flow) {
        stop(flow);
    }

    /** Adds the time of every flow still running up to now, and restarts them from now. */
    public static synchronized void commit() {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> entry : STARTED.entrySet()) {
            add(key(entry.getKey()), now - entry.getValue());
            entry.setValue(now);
        }
    }

    /** Committed minutes spent in the flow. */
    public static synchronized long getTime(String flow) {
        Long total = TOTALS.get(key(flow));
        return total == null ? 0L : total / 60000L;
    }

    public static long getDesktopTime() {
        return getTime("Desktop");
    }

    public static long getUsefulTime() {
        return getTime("UsefulFeature");
    }

    /** Forgets committed times; running flows go on. */
    public static synchronized void clear() {
        TOTALS.clear();
    }

    public static String toRange(CategoryIdSet categories, long minutes) {
        return categories.getLabel((int) Math.min(Integer.MAX_VALUE, minutes));
    }
}
