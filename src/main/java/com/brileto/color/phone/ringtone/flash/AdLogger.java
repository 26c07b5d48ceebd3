/*
 * Writes framework log lines to logcat at a chosen priority. Every public method routes to print,
 * which splits the arguments into tag, message and throwable. The debug and verbose methods print
 * only while the shared volatile flag is set; the info, warning and error ones always print.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Log of the ad framework. Callers use several names for the same levels; all go to logcat under
 * the tag "AcbAds" (or the tag given as first of two arguments). Debug-only output is gated by
 * isDebug(), which is off unless setDebug(true) was called.
 */
public final class AdLogger {
    private static final String TAG = "AcbAds";
    private static volatile boolean debug = false;

    private AdLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isDebugging() {
        return debug;
    }

    private static void print(int priority, Object... parts) {
        String tag = TAG;
        StringBuilder message = new StringBuilder();
        int start = 0;
        // Any call with two or more parts whose first is a String takes that String as the tag. So
        // d("AdManager", "x") logs "x" under AdManager, but d("count", 5) logs "5" under the tag
        // "count"; a lone String stays the message.
        if (parts.length > 1 && parts[0] instanceof String) {
            tag = (String) parts[0];
            start = 1;
        }
        Throwable error = null;
        for (int i = start; i < parts.length; i++) {
            // Throwables are kept out of the message text; if several are passed, the last one
            // wins and its stack trace is appended on a new line.
            if (parts[i] instanceof Throwable) {
                error = (Throwable) parts[i];
            } else {
                message.append(parts[i]);
            }
        }
        Log.println(priority, tag, message.toString() + (error == null ? "" : "\n" + Log.getStackTraceString(error)));
    }

    public static void d(Object... parts) { if (debug) print(Log.DEBUG, parts); }
    public static void debug(Object... parts) { if (debug) print(Log.DEBUG, parts); }
    public static void logDebug(Object... parts) { if (debug) print(Log.DEBUG, parts); }
    public static void verbose(Object... parts) { if (debug) print(Log.VERBOSE, parts); }
    public static void log(Object... parts) { if (debug) print(Log.DEBUG, parts); }
    public static void i(Object... parts) { print(Log.INFO, parts); }
    public static void info(Object... parts) { print(Log.INFO, parts); }
    public static void logInfo(Object... parts) { print(Log.INFO, parts); }
    public static void w(Object... parts) { print(Log.WARN, parts); }
    public static void logWarning(Object... parts) { print(Log.WARN, parts); }
    public static void e(Object... parts) { print(Log.ERROR, parts); }
    public static void logError(Object... parts) { print(Log.ERROR, parts); }
    public static void logFailure(Object... parts) { print(Log.ERROR, parts); }
}
