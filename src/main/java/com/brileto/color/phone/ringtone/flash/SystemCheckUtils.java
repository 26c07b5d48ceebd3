package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Checks of system grants: drawing over other apps and notification access.
 */
public class SystemCheckUtils {

    /** Whether the app may draw windows over other apps. */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canShowFloatWindow(Context context) {
        return canDrawOverlays(context);
    }

    /** Whether the user has given this app notification access (its listener is enabled). */
    public static boolean hasExtraAccess() {
        Context context = AppConfig.appContext();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return !TextUtils.isEmpty(listeners) && listeners.contains(context.getPackageName());
    }

    /** Reading notifications needs a notification listener, from API 18. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
