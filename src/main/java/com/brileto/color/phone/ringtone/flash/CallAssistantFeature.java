/*
 * Configures the after-call alert feature on top of a default config. Remote-config flags decide
 * whether the feature is enabled and whether it is on by default. A block checker can send an
 * incoming call to a one-time guide screen, and a statistics object turns alert lifecycle
 * callbacks into analytics events and interstitial ad attempts. Per-call alert settings come from
 * the nested AlertSettings, which fixes placements, counts and priorities and reads more
 * remote-config switches per call type. recordImpression reads its settings through
 * getAlertSettings, so the placement it reports is always the one AlertSettings returns.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.eltaria.assistant.ui.CallIdleAlertView;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;

public class CallAssistantFeature extends DefaultCallAssistantConfig {
    @Override
    public boolean isEnabled() {
        // Reads the key path Application/ScreenFlash/CallAssistant/Enable, with false passed as
        // the leading argument, as the DefaultSwitch lookup below also does.
        return RemoteConfig.getBoolean(false, "Application","ScreenFlash", "CallAssistant", "Enable");
    }

    @Override
    public boolean isDefaultEnabled() {
        // When wasEnabledBefore reports true, the result is true without consulting remote config;
        // only otherwise does the DefaultSwitch key decide.
        if (CallAssistantGuide.wasEnabledBefore()) {
            return true;
        }
        return RemoteConfig.getBoolean(false, "Application","ScreenFlash", "CallAssistant", "DefaultSwitch");
    }

    @Override
    public IncomingCallReceiver.CallBlockChecker getCallBlocker() {
        // A new stateless checker is built on each call. Repeat showings are held back by the
        // conditions checked below, not by anything stored in this object.
        return new IncomingCallReceiver.CallBlockChecker() {
            @Override
            public boolean shouldBlock(String incomingNumber, int type) {
                // Stays false unless all three guide conditions hold at once.
                boolean blocked = false;
                // Shows the phone guide once instead of the regular call flow
                if (CallAssistantGuide.isPhoneGuideConfigOn() && CallAssistantGuide.shouldShowGuide() && !CallAssistantGuide.isPhoneGuideClicked()) {
                    blocked = true;
                    // The same value 4 is passed here and to logGuideShow, so the launched guide
                    // and the logged event carry matching source values.
                    CallAssistantGuide.startGuideActivity(AppContext2.getContext(), 4);
                    // The ever-clicked preference is written right after the guide activity is
                    // started, not in response to a tap inside it.
                    Preferences2.getDefault().putBoolean("pref_key_call_assistant_phone_guide_ever_clicked", true);
                    CallAssistantGuide.logGuideShow(4);
                }
                return blocked;
            }
        };
    }

    @Override
    public IncomingCallReceiver.CallActionListener getCallActionListener() {
        // Every callback is empty, so call state changes produce no work from this feature.
        return new IncomingCallReceiver.CallActionListener() {
            @Override
            public void onRinging(String phoneNumber) {

            }

            @Override
            public void onStateChanged(int state, String phoneNumber) {

            }

            @Override
            public void onIdle(String phoneNumber) {

            }

            @Override
            public void onOffHook(String phoneNumber) {

            }
        };
    }

    @Override
    public CallIdleAlertView2.PlacementConfig getAlertSettings() {
        // Each call builds a new AlertSettings. AlertSettings has no fields, so repeated calls, such
        // as the two in onAdChance, behave the same.
        return new AlertSettings();
    }

    @Override
    public CallIdleAlertView2.Statistics getStatistics() {
        // Only the hooks that log events or show ads are overridden. onAlertRequested,
        // onAdPreloaded and onAdReady are left empty.
        return new CallIdleAlertView2.DefaultStatistics() {
            public void onAlertRequested(int style) {

            }

            @Override
            public void recordAdImpression(int style){
                EventLogger.logEventWithParams("Launcher_AdShow_Analysis","SixInOne","Call");
            }

            @Override
            public void recordAlertShown(int style) {
                // Triggers the interstitial manager for the COLOR_PHONE gift source as the alert
                // appears, before the shown event is logged.
                InterstitialAdManager.getInstance().showAdForSource(InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue());
                // type3 records whether FeatureFlags3 reports the alert as shown over the launcher
                // or over other apps.
                Analytics.logEventFlagWithParams("Call_Assistant_Alert_Shown", true
                        , "type", callTypeName(style)
                        , "type3", FeatureFlags3.getInstance().isOnLauncher() ? "onLauncher" : "onApps");

                // The lambda receives the tip about to show and the conflicting tips already
                // showing, and logs them as a conflict event using the conflicts' toString.
                TipsAnalytics.logTipShow("CallAssistant"
                        , (target, conflicts) -> Analytics.logEventFlagWithParams("Launcher_PopUp_Conflict", true
                        , "DialogWillShow", target
                        , "DialogsShowing", conflicts.toString()));
            }

            public void onAdPreloaded(String adSource){

            }

            @Override
            public void recordAction(int action, int adStyle) {
                Analytics.logEvent("Call_Assistant_Btn_Clicked");
            }

            @Override
            public boolean handleDismiss(CallIdleAlertView.CloseReason type, final Activity contextActivity) {
                // Every close reason is logged first, before any branching.
                Analytics.logEventWithParams("Call_Assistant_Alert_Closed", "type", type.toString());

                // Only BACK and CLOSE try an interstitial. If it shows and isDisappearAfterAd is
                // true, the method returns true at once and skips the menu-close event and the tip
                // dismissal log.
                if (CallIdleAlertView.CloseReason.BACK == type || CallIdleAlertView.CloseReason.CLOSE == type) {
                    if (InterstitialAdManager.getInstance().showInterstitialAd(contextActivity, InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue())) {
                        Analytics.logEvent("Color_Phone_Interstitial_Ad_Show");
                        Analytics.logEventFlagWithParams("Weel_3_Situations_Analysis", true, "ad_show_from", "Call");
                        EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Weel", "Weel3_Call");
                        if (AdTopicTracker.isDisappearAfterAd()) {
                            return true;
                        }
                    }
                } else if (CallIdleAlertView.CloseReason.ACTIVITY_DESTROY != type) {
                    Analytics.logEventWithParams("Color_Phone_Interstitial_Ad_Disabled", "type", "OtherCloseType");
                }
                if (CallIdleAlertView.CloseReason.MENU_CLOSE == type) {
                    Analytics.logEvent("CallAssistant_Disable_Succeed");
                }
                TipsAnalytics.logTipDismiss("CallAssistant");
                // Every path returns false except the early return taken after a shown
                // interstitial.
                return false;
            }

            @Override
            public void recordImpression(boolean forcedShow) {
                // Each getAlertSettings call builds its own AlertSettings. The ad gate follows the
                // ShowAds key, and the placement is always SixInOne.
                if (getAlertSettings().isAdsEnabled()) {
                    String adSource = getAlertSettings().getPlacement();
                    AdChanceReporter.report(adSource, forcedShow);
                    EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", adSource, String.valueOf(forcedShow));
                }

                // This event is logged whether or not ads are enabled. For example, a forcedShow
                // of true produces the value call_true.
                Analytics.logEventFlagWithParams("SixInOneAdAnalysis", true, "ad_show_from", "call_" + forcedShow);
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void recordPlacement(long callTime) {
                // callTime is divided by 1000 with integer truncation, so 95999 becomes 95.
                long callSeconds = callTime / 1000L;
                IntervalBuckets buckets = new IntervalBuckets(0, 30, 60, 2 * 60, 3 * 60, 4 * 60, 5 * 60, 6 * 60, 10 * 60);
                // Seconds are capped at 650 (10*60+50) before the int cast, so very long calls all
                // reach getBucket as 650 and the cast cannot overflow. A negative callTime passes
                // through unchanged, and the unary plus has no effect.
                Analytics.logEventWithParams("Call_Assistant_CallTime_Record",
                        "type", buckets.getBucket((int) Math.min(10 * 60 + 50, +callSeconds)));
            }

            @Override
            public void recordIdleBucket(String backTime) {
                Analytics.logEventWithParams("Call_Assistant_BackTime_Record", "type", backTime);
            }

            // The CallBig ad chance is reported on every call, shown or not. The shown event is
            // logged only when showed is true, and callBlock picks the from label.
            public void onWireAdShown(boolean showed, boolean callBlock) {
                if (showed) {
                    Analytics.logEventWithParams("Call_Assistant_Wire_Ad_Shown", "from", callBlock ? "CallBig" : "Greeting");
                }
                AdChanceReporter.report("CallBig", showed);
            }
        };
    }

    @Override
    public CallIdleAlertViewFactory getViewFactory() {
        // A new factory is returned on each call.
        return new CallIdleAlertViewFactory();
    }

    private static boolean isLegacyVersion(){
        // True for version codes up to and including 482. isFullScreenAdEnabled negates this
        // value.
        return AppContext2.getInfo().versionCode <= 482;
    }

    /**
     * The private constructor means instances come only from getAlertSettings() in this file.
     */
    static class AlertSettings extends CallIdleAlertView2.DefaultSettings {
        private AlertSettings() {}

        @Override
        public String getPlacement() {
            return "SixInOne";
        }

        @Override
        public boolean isAdsEnabled() {
            return RemoteConfig.getBoolean(true, "Application", "ScreenFlash", "CallAssistant", "ShowAds");
        }

        @Override
        public boolean isEnabledForCallType(int callType) {
            // Both the assistant preference and isActiveBeforeDate must be true before any
            // per-call-type key is read. Otherwise every call type gets false.
            boolean showCallAssistant = CallAssistantPrefs.isEnabled() && SmsAssistantConfig.isActiveBeforeDate();

            if (!showCallAssistant) {
                return false;
            }

            // Call type 1 is outgoing, 3 is incoming, anything else is a failed incoming call
            if (callType == 1) {
                return RemoteConfig.getBoolean(true, "Application", "ScreenFlash", "CallAssistant", "ShowWhenOutgoingCall");
            } else if (callType == 3) {
                return RemoteConfig.getBoolean(true, "Application", "ScreenFlash", "CallAssistant", "ShowWhenIncomingCall");
            }

            return RemoteConfig.getBoolean(true, "Application", "ScreenFlash", "CallAssistant", "ShowWhenIncomingFailedCall");
        }

        @Override
        public boolean isPreloadAd() {
            return false;
        }

        @Override
        public void onAlertShown(){
            // Passes the app context to FeatureFlags2.load each time an alert is shown.
            FeatureFlags2.load(AppContext2.getContext());
        }

        @Override
        public boolean shouldShowOnLauncher() {
            return Launcher.isDefaultLauncher();
        }

        @Override
        public boolean isFullScreenAdEnabled() {
            return !isLegacyVersion();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getMaxShowCount() {
            // Fixed at 3, with no remote-config input.
            return 3;
        }

        public int getAdRetryLimit() {
            return 5;
        }

        public boolean isAdPreviewOnly() {
            return false;
        }

        @Override
        public String getFullScreenPlacement() {
            // CallBig matches the placement that onWireAdShown reports its ad chance under.
            return "CallBig";
        }

        @Override
        public String getAdUnitId() {
            // The ad unit comes from AdPlacements, while getPlacement returns the literal
            // SixInOne, so the two are separate values.
            return AdPlacements.SIX_IN_ONE;
        }

        /**
         * Both priorities are constants: 1 here and 2 for the secondary priority.
         */
        public int getPriority(){
            return 1;
        }

        public int getSecondaryPriority() {
            return 2;
        }
    }
}
