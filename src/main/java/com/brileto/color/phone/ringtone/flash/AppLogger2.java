/*
 * Writes debug, warning and error messages to logcat, but only when the app is debuggable.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AppLogger2 {
    public static void logDebug(Context context, String content) {
            log(context, 3, (String)null, content);
    }

    public static void logWarn(Context context, String content) {
            log(context, 5, (String)null, content);
    }

    public static void logError(Context context, String content) {
            log(context, 6, (String)null, content);
    }

    /**
     * The priorities 3, 5 and 6 are Log.DEBUG, Log.WARN and Log.ERROR. All three public methods
     * pass a null prefix, so the tag is always the bare base tag.
     */
    private static void log(Context context, int level, String prefix, String content) {
        if(DebugCheck.isDebuggable(context)) {
            if(TextUtils.isEmpty(prefix)) {
                prefix = "AcbService";
            } else {
                prefix = "AcbService-" + prefix;
            }

            Log.println(level, prefix, content);
        }

    }
}
