package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

/** Tells a quick repeated tap from a first one. */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when the last tap was less than half a second ago; each call counts as a tap. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
