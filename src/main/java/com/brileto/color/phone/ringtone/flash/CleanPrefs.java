package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/** The clean center's preferences (AppConfig.CLEAN_CENTER_PREFS). */
public final class CleanPrefs {

    private CleanPrefs() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(AppConfig.CLEAN_CENTER_PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the clean center's red point (a suggested tool) is shown. */
    public static boolean isRedPointShown() {
        return prefs().getBoolean("red_point_shown", false);
    }

    public static void setRedPointShown(boolean shown) {
        prefs().edit().putBoolean("red_point_shown", shown).apply();
    }
}
