/*
 * Supplies the message assistant's default settings: the assistant is enabled, but the user's
 * switch is off by default. getAlertConfig, getAlertTracker and getAnalytics each build a new
 * anonymous object on every call. The alert config reads SmsAssistantConfig and getDisplayConfig()
 * anew on each query, so it follows their current values instead of keeping a copy. The tracker
 * forwards ad events to getReporter(), and the analytics object logs each message-view source.
 */
package com.brileto.color.phone.ringtone.flash;

import com.calbefen.notification.NotificationMessageAlertActivity;
import com.calbefen.sms.SmsMessageAlertActivity;

/**
 * Defaults of the message assistant's config. The alert settings follow the remote switches of
 * SmsAssistantConfig and the sources of getDisplayConfig(); the user's switch is off until the user turns
 * it on.
 */
public abstract class DefaultSmsAssistantConfig implements AssistantConfig {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    @Override
    public NotificationMessageAlertActivity.Config getAlertConfig() {
        return new NotificationMessageAlertActivity.Config() {
            @Override
            public boolean isEnabled() {
                // This call is qualified with the outer class because the anonymous Config has its
                // own isEnabled; a bare call would call itself and never return.
                return DefaultSmsAssistantConfig.this.isEnabled();
            }

            @Override
            public boolean isFloatingBallEnabled() {
                return SmsAssistantConfig.isFloatingBallOn();
            }

            @Override
            public boolean isSmsAssistantEnabled() {
                return SmsAssistantConfig.isSmsAssistantEnabled();
            }

            @Override
            public boolean isMessengerAlertEnabled() {
                // Each source's alert switch and queue switch read the same display-config flag,
                // so a source cannot have one on without the other.
                return getDisplayConfig().isFbMessengerEnabled();
            }

            @Override
            public boolean isWhatsAppAlertEnabled() {
                return getDisplayConfig().isWhatsappEnabled();
            }

            @Override
            public boolean isMessagesAlertEnabled() {
                return getDisplayConfig().isSmsEnabled();
            }

            @Override
            public boolean isMessengerQueueEnabled() {
                return getDisplayConfig().isFbMessengerEnabled();
            }

            @Override
            public boolean isWhatsAppQueueEnabled() {
                return getDisplayConfig().isWhatsappEnabled();
            }

            @Override
            public boolean isMessagesQueueEnabled() {
                return getDisplayConfig().isSmsEnabled();
            }

            // The interval is fixed at 0, just as the report switch below is fixed off and its
            // data is an empty string.
            @Override
            public long getAlertInterval() {
                return 0;
            }

            @Override
            public boolean isShowReportEnabled() {
                return false;
            }

            @Override
            public String getShowReportData() {
                return "";
            }
        };
    }

    @Override
    public SmsMessageAlertActivity.AlertTracker getAlertTracker() {
        return new SmsMessageAlertActivity.AlertTracker() {
            @Override
            public void onAdShown(boolean show) {
                // Only a shown ad is reported; a false flag reaches no reporter call.
                if (show) {
                    getReporter().onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                getReporter().onAdClicked();
            }

            @Override
            public void onAdDisplayed() {
                // Every displayed alert counts as an ad chance, with false passed to onAdChance.
                getReporter().onAdChance(false);
            }
        };
    }

    @Override
    public SourceTracker getAnalytics() {
        return new SourceTracker() {
            @Override
            public void trackSource(String source) {
                // Each call logs one event, so repeated views from the same source are each
                // counted.
                Analytics.logEventWithParams("Message_View_Source", "type", source);
            }
        };
    }
}
