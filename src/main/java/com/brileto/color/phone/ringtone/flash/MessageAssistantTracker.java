/*
 * Decides whether the message view carries an ad from a stored test group string, and logs view
 * and ad-view events under the same topic.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Reads the message assistant test group and logs its events.
 */
public class MessageAssistantTracker {

    public static boolean shouldShowMessageAd() {
        // When no group is stored the default is with_ad, so the ad is shown.
        String assistantGroup = Prefs2.getString("topic-6wr50ehh9",
                "messageassistant_show", "with_ad");
        return "with_ad".equals(assistantGroup);
    }

    public static void logMessageViewShown() {
        Analytics4.logEvent("topic-6wr50ehh9",
                "message_view_shown");
    }

    public static void logMessageViewAdShown() {
        Analytics4.logEvent("topic-6wr50ehh9",
                "message_view_ad_shown");
    }
}
