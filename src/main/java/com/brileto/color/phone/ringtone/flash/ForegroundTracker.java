package com.brileto.color.phone.ringtone.flash;

/**
 * Counts the set-as-default guide pages that are started (between their onStart and onStop), so
 * the app knows one of its guides is in front.
 */
public class ForegroundTracker {

    private static int startedCount;

    public static synchronized void start() {
        startedCount++;
    }

    public static synchronized void stop() {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
