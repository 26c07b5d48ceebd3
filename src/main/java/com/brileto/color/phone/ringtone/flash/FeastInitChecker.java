package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * Feast starts its work (advertising id, list, user events) only once the app switched it on
 * (LauncherApplication: analytics allowed and the feature flag on).
 */
public class FeastInitChecker {

    public static boolean shouldInitialize(Context context) {
        return context != null && FeastConfig.getInstance().isFeastEnabled();
    }
}
