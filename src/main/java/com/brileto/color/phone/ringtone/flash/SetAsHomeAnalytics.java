package com.brileto.color.phone.ringtone.flash;

/**
 * Logs a set-as-home event together with where the set-as-home offer was shown (AppDrawer,
 * Opening, ...).
 */
public class SetAsHomeAnalytics {

    public static void logEvent(String source, String event) {
        Analytics.logEvent(event, "From", source);
    }
}
