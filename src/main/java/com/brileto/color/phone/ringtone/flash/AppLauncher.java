package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Opens an installed app by its package; from names the place it was opened from (logged).
 */
public class AppLauncher {
    private static final String TAG = "AppLauncher";

    public static boolean launch(String packageName, String from) {
        Context context = AppConfig.appContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "No launch screen in " + packageName);
            return false;
        }
        Analytics.logEvent("App_Launched", "From", String.valueOf(from));
        return ActivityLauncher.launch(context, intent);
    }
}
