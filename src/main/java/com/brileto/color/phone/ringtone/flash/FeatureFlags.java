package com.brileto.color.phone.ringtone.flash;

public final class FeatureFlags {
    /**
     * Non-final statics; crashReportingEnabled and cacheEnabled default to true and the others to
     * false.
     */
    public static boolean debugEnabled;

    public static boolean testEnabled;

    public static boolean verboseEnabled;

    public static boolean crashReportingEnabled = true;

    public static boolean strictModeEnabled;

    public static boolean cacheEnabled = true;
}
