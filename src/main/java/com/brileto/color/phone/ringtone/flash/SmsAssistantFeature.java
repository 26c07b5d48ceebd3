/*
 * Configures the message assistant. Two config objects decide ad placement and availability for
 * the SMS alert and for the notification message alert. A listener turns alert events into
 * analytics and interstitial attempts, and a guide callback opens the notification-access guide
 * and checks the grant later. Most answers are read live from SmsAssistantConfig,
 * MessageAssistantUtils and remote config, and getDisplayConfig builds a new object on each call,
 * so each result reflects state at call time.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.screenflash.MessageCenterGuideActivity;
import com.calbefen.notification.NotificationMessageAlertActivity;
import com.calbefen.sms.SmsMessageAlertActivity;

public class SmsAssistantFeature extends DefaultSmsAssistantConfig {

    @Override
    public boolean isEnabled() {
        // Always enabled, with no remote-config check.
        return true;
    }

    @Override
    public SmsMessageAlertActivity.AdConfig getAdConfig() {
        return new SmsMessageAlertActivity.AdConfig() {
            @Override
            public String getAdPlacement() {
                return "SixInOne";
            }

            @Override
            public boolean isAdEnabled() {
                // Both checks must pass. The log line calls each of them again, so every check
                // runs twice per call.
                boolean isMsgAssistantEnabled = MessageAssistantUtils.isEnabled() && SmsAssistantConfig.isSmsAssistantEnabled();
                Logger.verbose("FloatingBall", "SMS isSMSAMEnabled == " + MessageAssistantUtils.isEnabled() + "  enable == " + SmsAssistantConfig.isSmsAssistantEnabled() );
                return isMsgAssistantEnabled;
            }

            @Override
            public boolean isAdAvailable() {
                return false;
            }

            @Override
            public boolean showAds() {
                // SMS alert ads follow the SMSAssistant ShowAds key, the same key that
                // shouldShowMessageAd reads below.
                return RemoteConfig.getBoolean(false, "Application","ScreenFlash", "SMSAssistant", "ShowAds");
            }

            @Override
            public boolean canJumpToDefault() {
                return false;
            }
        };
    }

    @Override
    public NotificationMessageAlertActivity.DisplayConfig getDisplayConfig() {
        return new NotificationMessageAlertActivity.DisplayConfig() {
            @Override
            public String getAdPlacement() {
                // Calls this object's own canJumpToDefault, so MessageBox is used when
                // isMessageBoxEnabled is true and SixInOne otherwise.
                return canJumpToDefault() ? "MessageBox" : "SixInOne";
            }

            @Override
            public boolean isAdEnabled() {
                // Always false for the notification alert, unlike the SMS config, whose
                // isAdEnabled reads live flags.
                return false;
            }
            @Override
            public boolean isAdAvailable() {
                // Requires the assistant to be on in both places and at least one of Messenger or
                // WhatsApp as a source. An SMS source alone does not count.
                return MessageAssistantUtils.isEnabled() && SmsAssistantConfig.isSmsAssistantEnabled() && (SmsAssistantConfig.isFbMessengerSourceOn() || SmsAssistantConfig.isWhatsappSourceOn());
            }

            @Override
            public boolean showAds() {
                // Any one condition is enough: a version code of 441 or lower, the app being the
                // default launcher, or ActivityTracker reporting isNotificationActive.
                return AppContext2.getInfo().versionCode <= 441 || Launcher.isDefaultLauncher() || ActivityTracker.getInstance().isNotificationActive();
            }

            @Override
            public boolean canJumpToDefault() {
                return SmsAssistantConfig.isMessageBoxEnabled();
            }

            @Override
            public boolean isLockScreenAllowed() {
                return SmsAssistantConfig.isShowWhenNotLockedAllowed();
            }

            @Override
            public boolean isReady() {
                return SmsAssistantConfig.isSmsAssistantReady();
            }

            @Override
            public boolean shouldShowWhenNotLocked() {
                return SmsAssistantConfig.isShowWhenNotLocked();
            }

            @Override
            public boolean isAnyMessengerEnabled() {
                return SmsAssistantConfig.isAnyMessengerEnabled();
            }

            @Override
            public boolean isFbMessengerEnabled() {
                return SmsAssistantConfig.isFbMessengerSourceOn();
            }

            @Override
            public boolean isWhatsappEnabled() {
                return SmsAssistantConfig.isWhatsappSourceOn();
            }

            @Override
            public boolean isSmsEnabled() {
                return SmsAssistantConfig.isSmsSourceOn();
            }

            @Override
            public boolean shouldShowMessageAd() {
                // The remote-config key and the tracker must both agree. With the key off, &&
                // skips the tracker call entirely.
                return RemoteConfig.getBoolean(false, "Application","ScreenFlash", "SMSAssistant", "ShowAds") && MessageAssistantTracker.shouldShowMessageAd();
            }
        };
    }

    @Override
    public NotificationMessageAlertActivity.AlertListener getReporter() {
        return new NotificationMessageAlertActivity.AlertListener() {
            @Override
            public void onAdChance(boolean forcedShow) {
                // A new DisplayConfig is built on each call, so the placement reflects the message box flag
                // at this moment.
                if (getDisplayConfig().shouldShowMessageAd()) {
                    String adSource = getDisplayConfig().getAdPlacement();
                    AdChanceReporter.report(adSource, forcedShow);
                    EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", adSource, String.valueOf(forcedShow));
                }
            }

            @Override
            public void onAlertClosed(NotificationMessageAlertActivity.CloseReason type) {
                // The close reason is logged before any branching.
                Analytics.logEventWithParams("Message_View_Alert_Closed", "type", type.toString());
                // CLOSE and BACK may show an interstitial when InterstitialTracker allows it.
                // Every other reason, MENU_CLOSE included, logs the disabled event, and unlike the
                // call alert no reason is exempt here.
                if (NotificationMessageAlertActivity.CloseReason.CLOSE == type || NotificationMessageAlertActivity.CloseReason.BACK == type) {
                    if (InterstitialTracker.shouldShowInterstitial()) {
                        // The interstitial is requested with the application context rather than
                        // an activity.
                        if (InterstitialAdManager.getInstance().showInterstitialAd(AppContext2.getContext(), InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue())) {
                            Analytics.logEvent("Color_Phone_Interstitial_Ad_Show");
                            Analytics.logEventFlagWithParams("Weel_3_Situations_Analysis", true, "ad_show_from", "Text");
                            EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Weel", "Weel3_Text");
                        }
                    }
                } else {
                    Analytics.logEventWithParams("Color_Phone_Interstitial_Ad_Disabled", "type", "OtherCloseType");
                }

                // MENU_CLOSE logs both disable events in addition to the disabled event above.
                if (NotificationMessageAlertActivity.CloseReason.MENU_CLOSE == type) {
                    Analytics.logEvent("MessageAssistant_Disable_Succeed");
                    EventLogger.logEventWithParams("Message_View_Shown", "Assistant_Disable", "Popup");
                }

                // Badges are cleared on every close, whatever the reason, when
                // NotShowInNotificationDrawer is on.
                if (RemoteConfig.getBoolean(false,
                        "Application","ScreenFlash", "SMSAssistant", "NotShowInNotificationDrawer")) {
                    NotificationBadgeHelper.clearBadges();
                }
            }

            @Override
            public void onAdShown() {
                MessageAssistantTracker.logMessageViewAdShown();
                Analytics.logEventFlag("Message_View_AD_Shown", true);
                EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "SixInOne", "Text");

                // The BackToDesktop variant is logged as well, but only when badges are supported.
                if (NotificationBadgeHelper.isBadgeSupported()) {
                    Analytics.logEventFlag( "Message_View_AD_Shown_BackToDesktop", true);
                }
            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("Message_View_AD_Clicked");
            }

            @Override
            public void onNextClicked(String target) {
                Analytics.logEventWithParams("Message_View_Alert_Btn_Next_Clicked", "MessageType", target);
                EventLogger.logEventWithParams("Message_View_Shown", "Popup_Action", "Next_Click");
            }

            @Override
            public void onReplyClicked(String target) {
                Analytics.logEventWithParams("Message_View_Alert_Btn_Reply_Clicked", "MessageType", target);
            }

            @Override
            public void onBackToDesktop() {
                MessageAssistantTracker.logMessageViewShown();
                // Triggers the interstitial manager for the COLOR_PHONE source, as the call
                // alert's recordAlertShown does.
                InterstitialAdManager.getInstance().showAdForSource(InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue());
                if (NotificationBadgeHelper.isBadgeSupported()) {
                    Analytics.logEventFlag( "Message_View_Shown_BackToDesktop", true);
                }
            }

            @Override
            public void onMessageShown(int countSinceLastLaunch, String type, String alertShowWhere) {
                Analytics.logEventFlagWithParams("Message_View_Shown", true,
                        "msgSrcCount", String.valueOf(countSinceLastLaunch),
                        "messageType", type,
                        "AlertShowWhere", alertShowWhere);
                // ScreenType is ScreenOff only for OnLockScreen; any other value maps to ScreenOn.
                EventLogger.logEventWithParams("Message_View_Shown", "msgSrcCount", String.valueOf(countSinceLastLaunch),
                        "ScreenType", "OnLockScreen".equals(alertShowWhere) ? "ScreenOff" : "ScreenOn");

                // A null alertShowWhere would get through the ternary above but throws
                // NullPointerException here, so callers must pass a value.
                if (alertShowWhere.equals("OnLockScreen")) {
                    Analytics.logEventWithParams("Message_View_Shown_OnLockScreen",
                            "messageType", type);
                }
            }

            @Override
            public void onSendClicked(String target) {
                Analytics.logEventWithParams("Message_View_Alert_Send_Btn_Clicked", "MessageType", target);
            }

            @Override
            public void onContentClicked(String target) {
                Analytics.logEventWithParams("Message_View_Alert_Content_Clicked", "MessageType", target);
            }

            @Override
            public void onGuideShown(int order) {
                // order is turned into a string by concatenating it with an empty string.
                Analytics.logEventWithParams("AD_SMS_Assistant_NotificationAccess_Guide_Shown", "order", "" + order);
            }

            @Override
            public void onGuideOkClicked() {
                Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_OK_Btn_Clicked");
            }

            @Override
            public void onFloatingBallShown(int msgCount, String where) {
                // A msgCount of zero or below logs the first-show event with launcher-or-apps and
                // where. Positive counts are capped at 10 in the label, so 25 is logged as 10.
                if (msgCount <= 0) {
                    Analytics.logEventWithParams("Message_FloatingBall_View_FirstShowed",
                            "Type", FeatureFlags3.getInstance().isOnLauncher() ? "onLauncher" : "onApps",
                            "Where", where);
                } else {
                    Analytics.logEventWithParams("Message_FloatingBall_View_Showed",
                            "MsgCount", msgCount > 10 ? "10" : String.valueOf(msgCount));
                }
            }
        };
    }

    @Override
    public NotificationMessageAlertActivity.GuideCallback getGuideListener() {
        return new NotificationMessageAlertActivity.GuideCallback() {
            @Override
            public void onGuideStarted() {
                // Opens the guide, then checks notification access once, 30000 ms later, and logs
                // only if access is granted by then. A grant made after that check is never
                // logged.
                MessageCenterGuideActivity.showNotificationAccessGuide();
                BackgroundExecutor.runDelayed(() -> {
                    if (NotificationAccessChecker.isGranted()) {
                        Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_Gained");
                    }
                }, 30000L);
            }
        };
    }
}
