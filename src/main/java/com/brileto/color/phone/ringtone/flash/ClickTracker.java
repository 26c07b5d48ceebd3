package com.brileto.color.phone.ringtone.flash;

/**
 * The charging screen setting and whether its entry was shown or clicked, kept in the default
 * preferences. The charging screen is off until the user switches it on.
 */
public class ClickTracker {
    private static final String KEY_ENABLED = "pref_charging_screen_enabled";
    private static final String KEY_CLICKED = "pref_charging_entry_clicked";
    private static final String KEY_SHOWN = "pref_charging_entry_shown";

    public static boolean isEnabled() {
        return PreferenceStore.getDefault().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceStore.getDefault().putBoolean(KEY_ENABLED, enabled);
    }

    public static boolean isChargingOn() {
        return isEnabled();
    }

    public static void trackClick() {
        PreferenceStore.getDefault().putBoolean(KEY_CLICKED, true);
    }

    public static boolean hasClicked() {
        return PreferenceStore.getDefault().getBoolean(KEY_CLICKED, false);
    }

    public static boolean hasShown() {
        return PreferenceStore.getDefault().getBoolean(KEY_SHOWN, false);
    }
}
