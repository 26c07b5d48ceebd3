package com.brileto.color.phone.ringtone.flash;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * dp conversion and the keyguard state.
 */
public class CommonUtils {
    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    /** Whether the lock screen is showing; the default when it cannot be told. */
    public static boolean isKeyguardLocked(Context context, boolean defaultValue) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km == null ? defaultValue : km.isKeyguardLocked();
    }
}
