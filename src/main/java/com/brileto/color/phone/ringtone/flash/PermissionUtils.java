package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the colour call screen.
 */
public class PermissionUtils {

    public static boolean hasContactsPermission(Context context) {
        return context.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
    }

    /** Every permission the call screen needs (phone state and contacts) is granted. */
    public static boolean isGranted(Context context) {
        return context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
                && hasContactsPermission(context);
    }
}
