package com.brileto.color.phone.ringtone.flash;

/**
 * Counts how often the moment hub was shown and entered (preferences "moment"), for its analytics.
 */
public class ScreenEvents {
    private static final String PREFS = "moment";

    public static void recordHubShown() {
        Preferences2 prefs = Preferences2.getInstance(PREFS);
        prefs.putInt("hub_shown_count", prefs.getInt("hub_shown_count", 0) + 1);
    }

    public static void recordHubEntered() {
        Preferences2 prefs = Preferences2.getInstance(PREFS);
        prefs.putLong("hub_last_entered", System.currentTimeMillis());
    }
}
