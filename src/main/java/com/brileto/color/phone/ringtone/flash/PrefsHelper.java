/*
 * Reads and writes int values in one private SharedPreferences file through a single lazily made,
 * process-wide instance opened on the application context; each write is applied asynchronously.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's own preferences file ("acb_ads").
 */
public final class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("acb_ads", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that racing first calls build only one instance; every later call returns
     * it.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(AppLifecycle.getAppContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
