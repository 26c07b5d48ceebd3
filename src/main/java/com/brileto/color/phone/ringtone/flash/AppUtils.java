package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Process and system helpers of the ad SDK.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static void runSafely(Runnable task, String tag) {
        SafeRunner.run(task, tag);
    }

    /** True in the process named like the package (the app's main process). */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return true;
    }

    /** A system property (android.os.SystemProperties), or the default when unset or unreadable. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
