/*
 * Checks permissions through the Context, with shortcuts for phone state and contacts that return
 * true when the check yields PERMISSION_GRANTED.
 */
package com.brileto.color.phone.ringtone.flash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    private Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public int checkPermission(String permission) {
        // Before API 23 permissions are granted at install, so PERMISSION_GRANTED is returned
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean hasPhoneStatePermission() {
        return checkPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasContactsPermission() {
        return checkPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
