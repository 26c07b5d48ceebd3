/*
 * One shared logger is reached through three equal accessors. Debug and verbose output, including
 * log and print, pass through the isDebugging check. Info and the instance methods for warnings
 * and errors always write.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Logging for the ads and analytics code, to logcat. Debug and verbose lines are written only
 * while {@link #isDebugging()} (the "Logger2" log tag is loggable at DEBUG).
 */
public class Logger2 {
    private static final String TAG = "Logger2";
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 get() {
        return INSTANCE;
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public static Logger2 getLogger() {
        return INSTANCE;
    }

    /**
     * Asked on each call, so changing the tag's log level at runtime takes effect without a
     * restart.
     */
    public static boolean isDebugging() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String message) {
        if (isDebugging()) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (isDebugging()) {
            Log.v(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Goes through d under the Logger2 tag, so it is silent unless debugging.
     */
    public static void log(String message) {
        d(TAG, message);
    }

    public static void print(String message) {
        d(TAG, message);
    }

    /**
     * Despite its name, this writes at warning level, with the throwable's stack trace.
     */
    public void log(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
