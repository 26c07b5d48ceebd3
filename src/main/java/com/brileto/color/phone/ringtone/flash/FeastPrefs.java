/*
 * Reads and writes long and boolean values in the private "feast_prefs" file; writes use apply, so
 * they are saved in the background while a read right afterwards already sees the new value.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feast's own preferences file.
 */
public class FeastPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("feast_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        // A key that was never written reads as 0.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
