/*
 * Keeps per-day counts of launcher opens, charging-improver shows and call-assistant shows in
 * preferences, each paired with the time of its first event that day. Once a day, from 18:00 on,
 * it reports a user type derived from those counts. The trackers restart a count at 1 whenever its
 * timestamp is not today, and the report reads a count only if its timestamp is today, so counts
 * left from earlier days read as 0. A missing timestamp defaults to Long.MAX_VALUE, which
 * DateUtils.isToday never treats as today.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.format.DateUtils;

import java.util.Calendar;

public class DailyCounters {
    /**
     * The store is fetched once, when the class initializes, using whatever
     * AppContextHolder.context holds at that moment.
     */
    private static PreferenceStore prefs = Preferences2.getInstance(AppContextHolder.context);

    private static boolean isEveningHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 18 through 23 in the default time zone count as evening.
        return hour >= 18;
    }

    private static void reportUserType() {
        int launcherOpenCount = DateUtils.isToday(prefs.getLong("pref_key_launcher_show_time", Long.MAX_VALUE))
                ? prefs.getInt("pref_key_daily_launcher_open_count", 0) : 0;
        int improverShowCount = DateUtils.isToday(prefs.getLong("pref_key_last_charging_improver_show_time", Long.MAX_VALUE))
                ? prefs.getInt("pref_key_daily_charging_improver_count", 0) : 0;
        int assistantShowCount = DateUtils.isToday(prefs.getLong("pref_key_last_call_assistant_show_time", Long.MAX_VALUE))
                ? prefs.getInt("pref_key_daily_call_assistant_count", 0) : 0;

        boolean defaultChosen = ViewUtils.isDefaultLauncher();
        boolean usedCallAssistant = assistantShowCount > 0;
        boolean usedImprover = improverShowCount > 0;

        String type = null;

        boolean usedFeatures = usedImprover || usedCallAssistant;

        // The checks run in priority order: default launcher, then launcher opens, then feature
        // use; one launcher open plus three improver shows gives NonDefaultEnterDekstopUser.
        if (defaultChosen) {
            type = "DefaultLauncherSetUser";
        } else if (launcherOpenCount > 0) {
            type = "NonDefaultEnterDekstopUser";
        } else if (usedFeatures) {
            type = "NonDesktop_Feature";
        } else {
            type = "NonDesktop_NonFeature";
            Analytics.logEvent("User_Behavior_NonDesktop_NonFeature", true);
        }

        // Stamping the report time is what stops reportUserTypeIfEvening from reporting again the
        // same day.
        prefs.putLong("pref_key_recorded_time", System.currentTimeMillis());
        Analytics.logEventWithParam("User_Behavior_Division", "UserType", type);
    }

    public static void reportUserTypeIfEvening() {
        boolean reported = DateUtils.isToday(prefs.getLong("pref_key_recorded_time", Long.MAX_VALUE));
        if (!reported && isEveningHour()) {
            reportUserType();
        }
    }

    public static void trackLauncherOpen() {
        if (DateUtils.isToday(prefs.getLong("pref_key_launcher_show_time", Long.MAX_VALUE))) {
            prefs.increment("pref_key_daily_launcher_open_count");
        } else {
            prefs.putInt("pref_key_daily_launcher_open_count", 1);
            prefs.putLong("pref_key_launcher_show_time", System.currentTimeMillis());
        }
    }

    public static void trackChargingImproverShown() {
        if (DateUtils.isToday(prefs.getLong("pref_key_last_charging_improver_show_time", Long.MAX_VALUE))) {
            prefs.increment("pref_key_daily_charging_improver_count");
        } else {
            prefs.putInt("pref_key_daily_charging_improver_count", 1);
            prefs.putLong("pref_key_last_charging_improver_show_time", System.currentTimeMillis());
        }
    }

    public static void trackCallAssistantShown() {
        if (DateUtils.isToday(prefs.getLong("pref_key_last_call_assistant_show_time", Long.MAX_VALUE))) {
            prefs.increment("pref_key_daily_call_assistant_count");
        } else {
            prefs.putInt("pref_key_daily_call_assistant_count", 1);
            prefs.putLong("pref_key_last_call_assistant_show_time", System.currentTimeMillis());
        }
    }
}
