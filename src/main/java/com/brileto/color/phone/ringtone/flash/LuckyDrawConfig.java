package com.brileto.color.phone.ringtone.flash;

/**
 * The lucky draw's plays and events. Plays are counted per day in the "_lucky_draw" preferences
 * (pref_play_times_today, with the time of the last play in pref_last_play_time). A day has 20
 * plays: the layout logs LuckyDraw_ChancesRunOut on the scratch that starts at 19.
 */
public class LuckyDrawConfig {
    private static final String PREFS = "_lucky_draw";

    public static int getDailyPlayTimes() {
        return 20;
    }

    /** The chances of one day: the daily plays. */
    public static int getTotalChances() {
        return getDailyPlayTimes();
    }

    /** Plays made today; a count saved on an earlier day counts as none. */
    public static int getPlayTimesSaved() {
        Preferences prefs = Preferences.get(PREFS);
        if (!DateUtils2.isSameDay(prefs.getLong("pref_last_play_time", 0), System.currentTimeMillis())) {
            return 0;
        }
        return prefs.getInt("pref_play_times_today", 0);
    }

    public static int getPlayTimesLeft() {
        return Math.max(0, getTotalChances() - getPlayTimesSaved());
    }

    public static void logEvent(String event, String... type) {
        if (type.length > 0) {
            Analytics.logEvent(event, "type", type[0]);
        } else {
            Analytics.logEvent(event);
        }
    }

    public static void logEventWithSource(String event, String source) {
        Analytics.logEvent(event, "source", source);
    }
}
