package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Build;

/**
 * Activity window and state helpers used before starting or styling screens.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** Whether nothing should be started from activity (gone, finishing or destroyed). */
    public static boolean isBlocked(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /** Full-screen window with a transparent status bar. */
    public static void setupWindow(Activity activity) {
        WindowHelper.applyWindowStyle(activity.getWindow());
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
