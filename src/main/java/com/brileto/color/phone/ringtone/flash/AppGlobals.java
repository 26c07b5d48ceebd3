package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * The application context under the name the guide pages use; the same context as
 * {@link AppContextHolder2}.
 */
public class AppGlobals {

    public static Context getContext() {
        return AppContextHolder2.getContext();
    }
}
