package com.brileto.color.phone.ringtone.flash;

import android.content.SharedPreferences;

/**
 * A SharedPreferences file that crash-report settings are kept in.
 */
public interface PreferencesStore {
    SharedPreferences getPreferences();

    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean apply(SharedPreferences.Editor editor);

    boolean save(SharedPreferences.Editor editor);
}
