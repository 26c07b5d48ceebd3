package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The CPU cooler's stored values: when the last cooling started.
 */
public class CpuCoolerPreferences {

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences("cpu_cooler_prefs", Context.MODE_PRIVATE);
    }

    public static long getLastCleanStartTime() {
        return prefs().getLong("last_clean_start_time", 0L);
    }

    public static void setLastCleanStartTime(long time) {
        prefs().edit().putLong("last_clean_start_time", time).apply();
    }
}
