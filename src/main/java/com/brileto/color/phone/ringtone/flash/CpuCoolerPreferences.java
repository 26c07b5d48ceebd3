package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The CPU cooler's stored values: when the last cooling started, and whether it stopped apps
 * (the result card then shows the temperature drop; isFahrenheit is the name its card reads).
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

    public static boolean isFahrenheit() {
        return prefs().getBoolean("last_clean_cooled", false);
    }

    public static void setCooled(boolean cooled) {
        prefs().edit().putBoolean("last_clean_cooled", cooled).apply();
    }
}
