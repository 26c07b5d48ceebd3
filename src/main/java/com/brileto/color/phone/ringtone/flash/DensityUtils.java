package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * dp conversion and status bar height, as in {@link DisplayUtils}.
 */
public class DensityUtils {
    public static int dp(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
