package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colour resources resolved for the context's theme.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
