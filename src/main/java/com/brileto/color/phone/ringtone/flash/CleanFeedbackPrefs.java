package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the clean result card shows: after a clean that freed something the display type is
 * "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED" with the amount (value, e.g. "12.5") and its unit
 * (secondary, e.g. "MB"); otherwise "POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL".
 */
public class CleanFeedbackPrefs {

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences("clean_feedback_prefs", Context.MODE_PRIVATE);
    }

    public static String getDisplayType() {
        return prefs().getString("positive_feedback_display_type", null);
    }

    public static void saveDisplayType(String type) {
        prefs().edit().putString("positive_feedback_display_type", type).apply();
    }

    public static String getFeedbackValue() {
        return prefs().getString("positive_feedback_value", null);
    }

    public static String getFeedbackSecondary() {
        return prefs().getString("positive_feedback_secondary", null);
    }

    public static void saveCleaned(String value, String secondary) {
        prefs().edit()
                .putString("positive_feedback_display_type", "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED")
                .putString("positive_feedback_value", value)
                .putString("positive_feedback_secondary", secondary)
                .apply();
    }
}
