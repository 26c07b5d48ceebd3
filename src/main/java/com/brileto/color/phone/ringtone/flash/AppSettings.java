package com.brileto.color.phone.ringtone.flash;

/**
 * Call-flash settings kept in the default preferences: the selected theme index and the call
 * flash switch.
 */
public class AppSettings {
    static final String PREFS_SCREEN_FLASH_ENABLED = "PREFS_SCREEN_FLASH_ENABLED";

    public static void putInt(String key, int value) {
        PreferencesProvider.getInstance().putInt(key, value);
    }

    /** Switches the call flash on or off. */
    public static void setFlag(boolean enabled) {
        PreferencesProvider.getInstance().putBoolean(PREFS_SCREEN_FLASH_ENABLED, enabled);
    }

    public static boolean isFlagOn() {
        return PreferencesProvider.getInstance().getBoolean(PREFS_SCREEN_FLASH_ENABLED, false);
    }

    /** The call flash switch has been set once. */
    public static boolean isInitialized() {
        return PreferencesProvider.getInstance().contains(PREFS_SCREEN_FLASH_ENABLED);
    }

    /** First set-up: the call flash starts switched on. */
    public static void initialize() {
        setFlag(true);
    }
}
