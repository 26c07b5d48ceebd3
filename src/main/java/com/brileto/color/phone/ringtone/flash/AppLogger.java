/*
 * Static logging wrapper that forwards messages to android.util.Log at a chosen priority, either
 * under a caller tag or the fixed tag "DefaultTag". Every public logging method funnels into
 * print, which writes only when isEnabled allows it. While the level is NOT_SET, that decision
 * falls to whether the app's ApplicationInfo carries the debuggable flag, which is read from
 * AppContext2's context and then cached.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AppLogger {
    /**
     * checked and cachedEnabled together hold the debuggable flag once it has been read; checked
     * becomes true only after a context was available.
     */
    private static boolean checked = false;
    private static boolean cachedEnabled = false;
    private static LogLevel level = LogLevel.NOT_SET;

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    /**
     * This untagged variant routes through debug, so it logs at DEBUG under "DefaultTag".
     */
    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void verbose(String msg) {
        print(Log.VERBOSE, "DefaultTag", msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, "DefaultTag", msg);
    }

    public static void info(String msg) {
        print(Log.INFO, "DefaultTag", msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, "DefaultTag", msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, "DefaultTag", msg);
    }

    public static boolean isEnabled() {
        if (level == LogLevel.NOT_SET) {
            return isDebuggableApp();
        } else {
            return level == LogLevel.ENABLED;
        }
    }

    private static void print(int priority, String tag, String msg) {
        if (isEnabled()) {
            Log.println(priority, tag, msg);
        }
    }

    public static boolean isDebuggableApp() {
        if (checked) {
            return cachedEnabled;
        }

        // Before AppContext2 has a context this returns false without setting checked, so a later
        // call retries instead of keeping the early false.
        if (AppContext2.getContext() != null) {
            cachedEnabled = (AppContext2.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            checked = true;
            return cachedEnabled;
        }

        return false;
    }


    enum LogLevel {
        NOT_SET,
        ENABLED,
        DISABLED
    }
}
