/*
 * Gates a tip on the launcher: it is available while a started launcher is tracked, and it shows
 * only if that launcher also reports itself visible.
 */
package com.brileto.color.phone.ringtone.flash;

public class LauncherAvailabilityCheck extends BaseTipCondition {
    private static final String TAG = LauncherAvailabilityCheck.class.getSimpleName();

    @Override
    public boolean isAvailable() {
        if (ActivityTracker.getInstance().getStartedLauncher() == null) {
            Logger.debug(TAG, "launcher is destroyed");
            return false;
        }
        return true;
    }

    @Override
    public boolean show() {
        // The tracker is queried again here, so a launcher lost after isAvailable still yields
        // false.
        Launcher launcher = ActivityTracker.getInstance().getStartedLauncher();
        if (launcher == null) {
            Logger.debug(TAG, "launcher is destroyed");
            return false;
        }
        return launcher.isLauncherVisible();
    }
}
