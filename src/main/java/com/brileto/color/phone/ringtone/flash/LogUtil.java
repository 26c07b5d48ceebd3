/*
 * Thin wrappers over Android's Log: d and debug make the same debug call, and warn without a tag
 * uses DEFAULT_TAG. Nothing here filters by level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Log helpers; a call without a tag logs under "LogUtil".
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(DEFAULT_TAG, msg);
    }
}
