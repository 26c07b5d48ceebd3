package com.brileto.color.phone.ringtone.flash;

import com.calbefen.notification.NotificationMessageAlertActivity;
import com.calbefen.sms.SmsMessageAlertActivity;

/**
 * What the message assistant (MessageAssistant, the SMS alert and the notification alert) reads
 * from the app: its switches, the alert and ad settings, and the listeners of its events.
 * DefaultSmsAssistantConfig gives the defaults, SmsAssistantFeature the app's settings.
 */
public interface AssistantConfig {

    boolean isEnabled();

    /** The user's switch when they never set it. */
    boolean isEnabledByDefault();

    NotificationMessageAlertActivity.Config getAlertConfig();

    /** Ad settings of the SMS alert. */
    SmsMessageAlertActivity.AdConfig getAdConfig();

    SmsMessageAlertActivity.AlertTracker getAlertTracker();

    /** Ad and source settings of the notification alert. */
    NotificationMessageAlertActivity.DisplayConfig getDisplayConfig();

    NotificationMessageAlertActivity.AlertListener getReporter();

    NotificationMessageAlertActivity.GuideCallback getGuideListener();

    SourceTracker getAnalytics();

    /** Told which source (SMS, WhatsApp, Messenger, Messages) a queued message came from. */
    interface SourceTracker {
        void trackSource(String source);
    }
}
