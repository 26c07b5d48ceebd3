/*
 * Process-wide singleton that decides, when a call ends, whether and how to show the post-call
 * alert screen. init stores the config and must run before getInstance or
 * CallAssistantPrefs.isEnabled are used. onCallEnded then does one of three things: it launches
 * the alert at once, waits for the user to unlock through a USER_PRESENT receiver, or stores
 * preference flags instead of showing anything. A pending alert is held in number, state and
 * callDuration until showPendingAlert launches it and clears number.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.eltaria.assistant.ui.CallIdleAlertActivity;

public class CallAssistantManager {
    /**
     * Set once by init; volatile so threads reading it see the published instance.
     */
    private static volatile CallAssistantManager instance = null;
    /**
     * Registered only when a call ends with the screen locked or off; on unlock it posts the
     * pending alert and tags the source as OffScreen.
     */
    private final IntentReceiver receiver = new IntentReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                scheduleDismiss();
                statistics.recordSource("OffScreen");
            }
        }
    };
    /**
     * Set on every call end that passes canAlert, from the settings' ads flag.
     */
    private boolean adShown;
    private CallAssistantConfig config;
    // Pending alert.
    private String number;
    private int state;
    /**
     * Zero when the call ended while still off hook, otherwise milliseconds since the stored
     * call_off_hook time.
     */
    private long callDuration;
    /**
     * Separate from the pending number; read by reportSpam and getPhoneNumber.
     */
    private String phoneNumber;
    /**
     * The current spam upload; it is replaced on each reportSpam call.
     */
    private PhoneNumberUpload phoneUpload;

    CallIdleAlertView2.Statistics statistics;
    /**
     * Caches the statistics from config, then initialises call-state handling and asks for
     * phone-state permission; runs only from init.
     */
    private CallAssistantManager(Context context, CallAssistantConfig config) {
        this.config = config;
        statistics = config.getStatistics();
        IncomingCallReceiver.CallStateHandler.init();
        PhoneStatePermission.getInstance().requestPermission();
    }

    /**
     * Whether has been initialized or not.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only the first call's config takes effect; later calls return the existing instance and
     * ignore their argument.
     */
    public static CallAssistantManager init(CallAssistantConfig config) {
        if (instance == null) {
            instance = new CallAssistantManager(AppContextHolder2.getContext(), config);
        }
        return instance;
    }

    public static CallAssistantManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init before get Instance!");
        }
        return instance;
    }

    public CallAssistantConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must call init before get Instance!");
        } else {
            return config;
        }
    }

    /**
     * If call_off_hook is absent, the default is the current clock, so the duration comes out near
     * zero. Example: off hook stored at 100000 ms and the call ending at 250000 ms give 150000 ms,
     * logged as 150.
     */
    public void onCallEnded(String number, int callState) {
        Logger.debug("calltime", "call end time = " + SystemClock.elapsedRealtime());
        long callDuration = SystemClock.elapsedRealtime() - Preferences.getInstance().getLong("call_off_hook",
                SystemClock.elapsedRealtime());
        Logger.debug("calltime", "duration = " + callDuration / 1000);

        // A null or empty number stops here, before any state or statistic changes; the duration
        // has already been logged.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Context context = AppContextHolder2.getContext();
        this.callDuration = callState == TelephonyManager.CALL_STATE_OFFHOOK ? 0 : callDuration;
        this.state = callState;
        this.number = number;

        CallIdleAlertView2.PlacementConfig settings = config.getAlertSettings();
        // Counted for every non-empty number, even when canAlert then refuses.
        statistics.onAlertStart();
        if (canAlert(callState)) {
            adShown = settings.isAdsEnabled();
            if (adShown) {
                AdManagerRegistry.getInstance().preload(1, settings.getPlacement());
            }

            // Ads on, or the settings flag off, launches the alert straight away with an empty
            // source tag.
            if (adShown || !settings.isEnabled()) {
                CallIdleAlertActivity.launch(context, callState, number, this.callDuration);
                statistics.recordSource("");
            } else if (DeviceUtils.isKeyguardLocked(context, false) || !DeviceUtils.isScreenOn(context)) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                ReceiverRegistry.register(context, receiver, filter);
            } else if (settings.shouldShowOnLauncher()) {
                CallIdleAlertActivity.launch(context, callState, number, this.callDuration);
                statistics.recordSource("OnScreenOnLauncher");
            } else if (settings.shouldShowOnApps()) {
                // Example: with getDelayMinutes() of 2 the threshold is 120000 ms, so a 150000 ms
                // call is posted after 1 s, while a 60000 ms call only stores the pending flag and
                // idle time.
                if (this.callDuration > settings.getDelayMinutes() * 60000L) {
                    scheduleDismiss();
                    statistics.recordSource("OnScreenOnAppsLongTime");
                } else {
                    Preferences.getInstance().putBoolean("PREFS_ALERT_SHOWED_BEFORE_BACK_TO_DESKTOP", true);
                    Preferences.getInstance().putLong("PREFS_KEY_CALL_IDLE_TIME", SystemClock.elapsedRealtime());
                }
            } else {
                // Neither launcher nor in-app display is configured, so only the pending flag and
                // idle time are stored.
                Preferences.getInstance().putBoolean("PREFS_ALERT_SHOWED_BEFORE_BACK_TO_DESKTOP", true);
                Preferences.getInstance().putLong("PREFS_KEY_CALL_IDLE_TIME", SystemClock.elapsedRealtime());
            }
        }
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void unregisterReceiver() {
        ReceiverRegistry.unregister(AppContextHolder2.getContext(), receiver);
    }

    /**
     * Launches at most once per pending alert: number is cleared after the launch, so repeat calls
     * do nothing until onCallEnded or reset changes it.
     */
    void showPendingAlert() {
        if (number != null) {
            CallIdleAlertActivity.launch(AppContextHolder2.getContext(), state, number, callDuration);
            number = null;
        }
    }

    /**
     * Tells the settings an alert was shown, then posts showPendingAlert to run 1000 ms later on
     * the background executor.
     */
    private void scheduleDismiss() {
        CallIdleAlertView2.PlacementConfig settings = config.getAlertSettings();
        settings.onAlertShown();
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPendingAlert();
            }
        }, 1000);
    }

    /**
     * All three must hold: the config switch, the user preference, and the setting for this call
     * state.
     */
    private boolean canAlert(int callState) {
        return config.isEnabled() && CallAssistantPrefs.isEnabled() && config.getAlertSettings().isEnabledForCallType(callState);
    }

    /**
     * Any earlier upload has its callback cleared and is dropped before a new one starts; nothing
     * is sent if no phone number was set, and upload errors are ignored.
     */
    public void reportSpam(String tag) {
        if (phoneUpload != null) {
            phoneUpload.clearCallback();
            phoneUpload = null;
        }

        if (phoneNumber != null) {
            phoneUpload = new PhoneNumberUpload(phoneNumber, new String[]{tag},
                    new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.show(R.string.acb_phone_mark_as_spam_successful_toast);
                            Analytics3.logEvent("ColorPhone_MarkedSpam_Send");
                        }

                        @Override
                        public void onError(UploadError error) {
                        }
                    });
            phoneUpload.send();
        }
    }

    /**
     * The assistant runs only when initialized, switched on by the config and by the user.
     */
    public static boolean isEnabled() {
        // Unlike canAlert, this ignores the per-call-state setting.
        return instance != null && instance.config.isEnabled() && CallAssistantPrefs.isEnabled();
    }

    /**
     * Drops the pending alert once the alert screen is shown.
     */
    public void reset() {
        number = null;
    }

    public void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
