/*
 * Measures the device's performance level once and caches it in a static field. getLevel measures
 * under the class lock on the first call, and getPerformanceLevel returns the same cached value.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How strong the device is, for choosing animations: 1 low (low-RAM device or under 2 GB),
 * 2 middle, 3 high (8+ cores and 4 GB or more).
 */
public final class DevicePerformance {

    private static int level;

    private DevicePerformance() {
    }

    public static synchronized int getLevel() {
        // Zero means not measured yet; measure only returns 1, 2 or 3, so it runs once per
        // process.
        if (level == 0) {
            level = measure(AppContext.getContext());
        }
        return level;
    }

    public static int getPerformanceLevel() {
        return getLevel();
    }

    private static int measure(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // With no context or no ActivityManager the level falls back to middle, and that value
            // is cached too.
            return 2;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long gb = 1024L * 1024 * 1024;
        // A totalMem of 0 counts as unknown, not low. For example, 3 GB with 8 cores is neither
        // under 2 GB nor 4 GB or more, so it gives 2.
        if (am.isLowRamDevice() || (mi.totalMem > 0 && mi.totalMem < 2 * gb)) {
            return 1;
        }
        if (Runtime.getRuntime().availableProcessors() >= 8 && mi.totalMem >= 4 * gb) {
            return 3;
        }
        return 2;
    }
}
