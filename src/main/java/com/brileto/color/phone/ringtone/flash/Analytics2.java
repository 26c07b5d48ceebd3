package com.brileto.color.phone.ringtone.flash;

public class Analytics2 {
    private static final Analytics2 INSTANCE = new Analytics2();

    public static Analytics2 getInstance() {
        return INSTANCE;
    }

    /**
     * Every event goes under All_SetAsHome_Analysis, with eventType and tag as its parameters.
     */
    public static void logEvent(String eventType, String tag) {
        Analytics.logEventWithParams("All_SetAsHome_Analysis", eventType, tag);
    }

    /** The junk tips' events (tools): start, result and end of the clean a tip starts. */
    public static class Tracker {
        public static void trackStart(String tip) {
            Analytics.logEvent("JunkClean_Tip_Clean_Start", "Type", tip);
        }

        public static void trackResult(String tip) {
            Analytics.logEvent("JunkClean_Tip_Clean_Result", "Type", tip);
        }

        public static void trackEnd(String tip) {
            Analytics.logEvent("JunkClean_Tip_Clean_End", "Type", tip);
        }
    }

    /** The junk cleaner's openings, by where the user opened it from. */
    public static class JunkClean {
        public static void logEntrance(String from) {
            Analytics.logEvent("JunkClean_Entrance", "From", from);
        }
    }

    /** Which positive feedback the clean's result page shows (tools). */
    public static void setDisplayType(String type) {
        CleanFeedbackPrefs.saveDisplayType(type);
    }
}
