/*
 * Keeps one analytics launched flag in the preferences store named settings: markLaunched writes
 * true and wasLaunched reads it, giving false until the first mark.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;

class AnalyticsPrefs {
    public static AnalyticsPrefs create(Context context) {
        PreferencesStore prefs = new LegacyPreferencesStore(context, "settings");
        return new AnalyticsPrefs(prefs);
    }

    private final PreferencesStore prefs;

    AnalyticsPrefs(PreferencesStore prefs) {
        this.prefs = prefs;
    }

    @SuppressLint("CommitPrefEdits")
    public void markLaunched() {
        // The edit is passed straight to save, so the flag is persisted in the same call.
        prefs.save(prefs.edit().putBoolean("analytics_launched", true));
    }

    @SuppressLint("CommitPrefEdits")
    public boolean wasLaunched() {
        return prefs.get().getBoolean("analytics_launched", false);
    }

}
