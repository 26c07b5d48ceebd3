/*
 * Reads and writes the charging report switch stored in preferences, taking its default from
 * remote config.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * This class is used to get/set parameters used in CR tools.
 */
public class ChargingReportSettings {
    private static boolean isChargingReportDefault() {
        return RemoteConfig.getBoolean(false, "Application", "ChargingReport", "DefaultSwitch");
    }

    // getter, setter
    public static boolean isChargingReportEnabled() {
        boolean it = isChargingReportDefault();
        // When the remote default is on and the stored flag reads false, the flag is rewritten to
        // true, so an on default overrides a stored off.
        if (it && !PreferencesProvider.getInstance()
                .getBoolean("pref_key_is_charging_report_enabled")) {
            PreferencesProvider.getInstance().putBoolean("pref_key_is_charging_report_enabled", true);
        }
        return PreferencesProvider.getInstance().getBoolean("pref_key_is_charging_report_enabled", it);
    }

    public static void setChargingReportEnabled(boolean enabled) {
        PreferencesProvider.getInstance().putBoolean("pref_key_is_charging_report_enabled", enabled);

        Analytics3.logEvent("event_charging_report_enable_changed");
    }
}
