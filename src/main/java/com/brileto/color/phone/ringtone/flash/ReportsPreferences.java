/*
 * Stores the opt-in to always send reports, writing each edit through PreferencesStore.apply. On
 * the first read, isAlwaysSendReports copies the flag from a LegacyPreferencesStore when only that
 * store holds it, then writes a completion marker so later reads use the new store alone.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;

/**
 * Editors here are handed to PreferencesStore.apply rather than committed directly.
 */
@SuppressLint("CommitPrefEdits")
class ReportsPreferences {

    private final PreferencesStore preferences;
    private final ErrorReporter context;

    public static ReportsPreferences create(PreferencesStore preferencesStore, ErrorReporter errorReporter) {
        return new ReportsPreferences(preferencesStore, errorReporter);
    }

    public ReportsPreferences(PreferencesStore preferencesStore, ErrorReporter errorReporter) {
        this.preferences = preferencesStore;
        this.context = errorReporter;
    }

    void setAlwaysSendReports(boolean alwaysSend) {
        this.preferences.apply(this.preferences.edit().putBoolean("always_send_reports_opt_in", alwaysSend));
    }

    boolean isAlwaysSendReports() {
        boolean migrateOptIn = false;
        // Once the marker exists, the legacy store is never opened again.
        if (this.preferences.getPreferences().contains("preferences_migration_complete")) {
            return this.preferences.getPreferences().getBoolean("always_send_reports_opt_in", false);
        }
        // Copy the opt-in flag from the legacy store once, unless it is already set here.
        PreferencesStore preferencesStore = new LegacyPreferencesStore(this.context);
        if (!this.preferences.getPreferences().contains("always_send_reports_opt_in") && preferencesStore.getPreferences().contains("always_send_reports_opt_in")) {
            migrateOptIn = true;
        }
        if (migrateOptIn) {
            boolean legacyOptIn = preferencesStore.getPreferences().getBoolean("always_send_reports_opt_in", false);
            this.preferences.apply(this.preferences.edit().putBoolean("always_send_reports_opt_in", legacyOptIn));
        }
        // Written even when nothing was migrated, so a missing legacy flag still ends migration
        // and the result defaults to false.
        this.preferences.apply(this.preferences.edit().putBoolean("preferences_migration_complete", true));
        return this.preferences.getPreferences().getBoolean("always_send_reports_opt_in", false);
    }
}
