package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

/** Opens an app lock page by number: 0 is the intruder selfies. */
public class PageNavigator {
    public static void navigateTo(Context context, int page) {
        if (page == 0) {
            context.startActivity(new Intent().setClassName(context,
                    "com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfieActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
