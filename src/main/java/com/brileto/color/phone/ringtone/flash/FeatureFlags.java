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

    /** The five-star ask on the return to the desktop (FiveStarBackDesktopTip); off, as the others. */
    public static boolean fiveStarBackDesktopEnabled;

    /** A feature switch of the remote config at path, defaultValue when unset. */
    public static boolean isEnabled(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static boolean isFiveStarBackDesktopEnabled() {
        return fiveStarBackDesktopEnabled;
    }

    /** Shows the five-star rate tip over the launcher; true once it is up. */
    public static boolean showFiveStarRate(Launcher launcher) {
        RateTips.recordAction(launcher, RateTips.RateSource.BACK_DESKTOP);
        return true;
    }
}
