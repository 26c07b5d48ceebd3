package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.os.Build;

/**
 * Reads fields of a posted notification that older Android versions keep elsewhere or lack.
 */
public class NotificationExtras {

    /** The notification's category ("call", "msg", ...), null where Android has none. */
    public static String getCategory(Notification notification) {
        if (notification == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return notification.category;
    }
}
