/*
 * Stops the processes of the app described by an HSAppMemory entry. It asks the activity manager
 * to kill the package's background processes. Below Lollipop it also calls forceStopPackage,
 * reached through reflection. Then it kills each pid the entry reports. The activity manager comes
 * from the shared app context and is looked up again if it is null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.lang.reflect.Method;

public class AppMemoryKiller {
    static ActivityManager activityManager = (ActivityManager) AppContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);

    public static void killProcesses(HSAppMemory target) {
        if (activityManager == null) {
            activityManager = (ActivityManager) AppContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        activityManager.killBackgroundProcesses(target.getPackageName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[]{String.class});
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(activityManager, target.getPackageName());
                }
            } catch (Exception e) {
            }
        }
        try {
            if (target.getPids() != null) {
                for (int pid : target.getPids()) {
                    // A zero pid is skipped, and an exception here ends the loop, so later pids
                    // are not killed.
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
