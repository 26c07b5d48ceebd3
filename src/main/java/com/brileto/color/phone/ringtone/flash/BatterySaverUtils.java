package com.brileto.color.phone.ringtone.flash;

/**
 * Battery time estimates.
 */
public class BatterySaverUtils {

    /** Minutes a full battery lasts in normal use. */
    static final int FULL_BATTERY_MINUTES = 24 * 60;

    /** Remaining use time at this level, as {hours, minutes}. */
    public static int[] getRemainingTime(int level) {
        int minutes = Math.max(0, Math.min(100, level)) * FULL_BATTERY_MINUTES / 100;
        return new int[]{minutes / 60, minutes % 60};
    }
}
