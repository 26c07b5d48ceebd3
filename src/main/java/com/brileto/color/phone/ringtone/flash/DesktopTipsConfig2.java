package com.brileto.color.phone.ringtone.flash;

/**
 * The rules of the desktop tips shown on return to the desktop: the remote master switch, the
 * quiet time after install, the daily limit and the interval since the last tip closed. The
 * counters are kept in the default preferences.
 */
public class DesktopTipsConfig2 {

    private static final String PREF_BACK_COUNT = "desktop_tips_back_to_desktop_count";
    private static final String PREF_SHOW_DAY = "desktop_tips_show_day";
    private static final String PREF_SHOW_COUNT = "desktop_tips_show_count";
    /** Written by DesktopTipsManager each time a tip is closed. */
    private static final String PREF_LAST_SHOW = "desktop_tips_last_show_time";

    private boolean enabled;
    private int newUserHours;
    private int maxShowTimesPerDay;
    private int intervalMinutes;

    public void loadConfig() {
        enabled = RemoteConfig.getBoolean(false, "Application", "DesktopTips", "Enable");
        newUserHours = RemoteConfig.getInt(24, "Application", "DesktopTips", "NewUserHours");
        maxShowTimesPerDay = RemoteConfig.getInt(3, "Application", "DesktopTips", "MaxShowTimesPerDay");
        intervalMinutes = RemoteConfig.getInt(30, "Application", "DesktopTips", "ShowIntervalMinutes");
    }

    public void recordBackToDesktop() {
        Preferences2 prefs = Preferences2.getDefault();
        prefs.putInt(PREF_BACK_COUNT, prefs.getInt(PREF_BACK_COUNT, 0) + 1);
    }

    public boolean isMasterSwitchOn() {
        return enabled;
    }

    /** A new user sees no tip during the first hours after the app was installed. */
    public boolean isWithinCooldown() {
        long installTime = 0;
        try {
            installTime = AppContextHolder.context.getPackageManager()
                    .getPackageInfo(AppContextHolder.context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            Logger.warn(DesktopTipsManager.TAG, "no install time: " + e);
        }
        return System.currentTimeMillis() - installTime < newUserHours * 3600000L;
    }

    public boolean isDailyLimitReached() {
        return todayCount() >= maxShowTimesPerDay;
    }

    public boolean isIntervalElapsed() {
        long last = Preferences2.getDefault().getLong(PREF_LAST_SHOW, 0L);
        return System.currentTimeMillis() - last >= intervalMinutes * 60000L;
    }

    public void recordShow(DesktopTipsManager.TipType code) {
        Preferences2 prefs = Preferences2.getDefault();
        prefs.putInt(PREF_SHOW_COUNT, todayCount() + 1);
        prefs.putLong(PREF_SHOW_DAY, System.currentTimeMillis());
        Logger.debug(DesktopTipsManager.TAG, "tip shown: " + code);
    }

    private int todayCount() {
        Preferences2 prefs = Preferences2.getDefault();
        if (!DateUtils2.isSameDay(System.currentTimeMillis(), prefs.getLong(PREF_SHOW_DAY, 0L))) {
            return 0;
        }
        return prefs.getInt(PREF_SHOW_COUNT, 0);
    }
}
