/*
 * Gives the app's first install time in epoch milliseconds, read from the package manager.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * When the app was first installed.
 */
public class InstallTimeHelper {

    public static long getInstallTime() {
        Context context = AppContextHolder2.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the current time stands in, so callers see an
            // install made just now.
            return System.currentTimeMillis();
        }
    }
}
