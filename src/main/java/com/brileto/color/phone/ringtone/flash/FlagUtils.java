/*
 * Returns true unless this package is the default dialer; below Android M, where
 * getDefaultDialerPackage is unavailable, or without a telecom service, it returns true.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * isNotDefault: this app is not the default phone app.
 */
public class FlagUtils {

    public static boolean isNotDefault() {
        Context context = AppContextHolder2.getContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return tm == null || !context.getPackageName().equals(tm.getDefaultDialerPackage());
    }
}
