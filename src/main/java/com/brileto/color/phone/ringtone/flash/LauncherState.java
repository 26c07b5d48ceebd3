package com.brileto.color.phone.ringtone.flash;

/**
 * The launcher's setup state as the welcome and the default-home watchers read it.
 */
public class LauncherState {

    /** Setup is finished once the new-user period of the welcome guide is over. */
    public static boolean isSetupFinished() {
        return !ViewUtils.isWelcomeEnabled();
    }

    /** Whether this app is the device's home app now. */
    public static boolean isDefault() {
        return Launcher.isDefaultLauncher();
    }
}
