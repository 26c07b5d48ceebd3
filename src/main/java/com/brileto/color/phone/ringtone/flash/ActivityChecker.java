/*
 * True for a null or finishing activity, or, on API 17 and later, a destroyed one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Build;

public class ActivityChecker {
    public static boolean isDestroyedOrFinishing(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
