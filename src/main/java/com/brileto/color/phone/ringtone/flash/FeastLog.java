package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;
import android.util.Log;

/**
 * Feast's log: a tag and any number of message parts, joined by "; ". d, i, debug and log are the
 * one call under the names the Feast code uses. Quiet unless init found debug logging on.
 */
public class FeastLog {
    private static final String TAG = "Feast";
    private static boolean enabled = true;

    public static void init() {
        enabled = AdLogger.isDebugEnabled() || FeatureFlags.debugEnabled;
    }

    public static void log(String tag, String... msgs) {
        if (enabled) {
            Log.d(TAG, tag + ": " + TextUtils.join("; ", msgs));
        }
    }

    public static void d(String tag, String... msgs) {
        log(tag, msgs);
    }

    public static void i(String tag, String... msgs) {
        log(tag, msgs);
    }

    public static void debug(String tag, String... msgs) {
        log(tag, msgs);
    }
}
