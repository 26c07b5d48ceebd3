package com.brileto.color.phone.ringtone.flash;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the user granted the special accesses: notification access, usage access and drawing
 * over other apps.
 */
public class NotificationAccessChecker {
    public static boolean isEnabled(Context context) {
        return SystemCheckUtils.hasExtraAccess();
    }

    public static boolean isNotificationAccessGranted() {
        return SystemCheckUtils.hasExtraAccess();
    }

    public static boolean isGranted() {
        return SystemCheckUtils.hasExtraAccess();
    }

    public static boolean canDrawOverApps(Context context) {
        return SystemCheckUtils.canDrawOverlays(context);
    }

    /** Whether the app may read usage stats (needed to see which app is in front). */
    public static boolean isUsageAccessOn() {
        Context context = AppConfig.appContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
