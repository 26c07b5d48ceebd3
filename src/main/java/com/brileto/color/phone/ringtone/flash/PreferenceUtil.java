/*
 * Wraps the "acb_ads_flags" preferences file in one lazily created instance whose context comes
 * from AppLifecycle.getAppContext() on the first getInstance call, so that context must be
 * available by then. Reads come straight from SharedPreferences, and writes use apply().
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the ad SDK kept across starts (file "acb_ads_flags").
 */
public final class PreferenceUtil {
    private static PreferenceUtil instance;
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getSharedPreferences("acb_ads_flags", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads cannot build separate instances on the first call.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil(AppLifecycle.getAppContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
