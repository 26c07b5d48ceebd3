package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether the app an ad order requires (for example a vendor's companion app) is installed; an
 * order that requires none is always supported.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isSupported(Context context, String requiredPackage) {
        if (TextUtils.isEmpty(requiredPackage)) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(requiredPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
