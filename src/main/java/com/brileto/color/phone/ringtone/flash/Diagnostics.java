package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Diagnostic reports of the app's own state changes (e.g. a static receiver switched off). There
 * is no crash-report server: each report goes to the log under the "Diagnostics" tag.
 */
public class Diagnostics {
    private static final String TAG = "Diagnostics";

    public static void report(String title, String message) {
        Log.i(TAG, title + " " + message);
    }
}
