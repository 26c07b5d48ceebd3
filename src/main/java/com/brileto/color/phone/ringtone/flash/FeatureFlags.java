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

    /** A feature switch of the remote config at path, defaultValue when unset. */
    public static boolean isEnabled(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    /**
     * The five-star ask on the return to the desktop (FiveStarBackDesktopTip): the remote config's
     * switch Application/FiveStar/BackDesktop/Enable, off by default.
     */
    public static boolean isFiveStarBackDesktopEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "FiveStar", "BackDesktop", "Enable");
    }

    /**
     * Shows the five-star rate tip over the launcher, once: as the other asks that come by
     * themselves (FiveStarRateTip), not after the tip was shown. True when it is up.
     */
    public static boolean showFiveStarRate(Launcher launcher) {
        PreferenceStore prefs = Preferences2.getInstance(AppContextHolder.getContext());
        if (prefs.getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false)) {
            return false;
        }
        RateTips.recordAction(launcher, RateTips.RateSource.BACK_DESKTOP);
        prefs.putBoolean("PREF_KEY_FIVE_STAR_SHOWED", true);
        return true;
    }
}
