package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission state and requests. A state is 0 when granted, -1 when denied but the user
 * can still be asked, and -2 when the user refused with "don't ask again" (only the system
 * settings can grant it then).
 */
public class PermissionHelper {
    public static final int GRANTED = 0;
    public static final int DENIED = -1;
    public static final int DENIED_FOREVER = -2;

    private static final String KEY_PREFIX = "permission_requested_";

    public static int checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return GRANTED;
        }
        if (context instanceof Activity
                && PreferenceStore.getInstance(context).getBoolean(KEY_PREFIX + permission, false)
                && !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
            return DENIED_FOREVER;
        }
        return DENIED;
    }

    public static int check(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** Remembers that the permissions were asked for, so a later refusal can be told apart. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PreferenceStore prefs = PreferenceStore.getInstance(activity);
        for (String permission : permissions) {
            prefs.putBoolean(KEY_PREFIX + permission, true);
        }
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
