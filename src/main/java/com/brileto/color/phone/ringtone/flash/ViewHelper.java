/*
 * Static helpers that schedule a runnable for the next display frame and pull the green channel
 * out of a packed ARGB colour. Each helper picks its code path by the device's API level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewHelper {

    public static void postFrame(View v, Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(v, r);
        } else {
            // Before Jelly Bean there is no postOnAnimation, so a 16 ms delay stands in for about
            // one frame at 60 Hz.
            v.postDelayed(r, 16);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

    /**
     * For 0xFF336699, masking keeps 0x6600 and shifting right by 8 gives 0x66, which is 102 in the
     * range 0–255.
     */
    public static int extractGreen(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return extractGreenApi11(color);
        } else {
            return extractGreenLegacy(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int extractGreenLegacy(int color) {
        return (color & 0x0000ff00) >> 8;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int extractGreenApi11(int color) {
        return (color & 0x0000ff00) >> 8;
    }
}
