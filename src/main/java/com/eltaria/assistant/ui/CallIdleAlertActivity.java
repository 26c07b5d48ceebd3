/*
 * Screen shown after a call, hosting a configurable alert view and a full-screen ad controller.
 * onCreate reads the CallData extra and builds the view from the config's factory. It shows the ad
 * at once when the device is unlocked and not in a call. Otherwise a user-present receiver,
 * registered in onResume, retries when the user unlocks. canShowFullScreenAd gates the ad with an
 * on switch, an hourly interval and a daily cap kept in preferences. The activity closes on a bus
 * event and, when destroyed, reports its visible time in coarse buckets.
 */
package com.eltaria.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.BaseWizardActivity;
import com.brileto.color.phone.ringtone.flash.CallAssistantManager;
import com.brileto.color.phone.ringtone.flash.CallIdleAlertView2;
import com.brileto.color.phone.ringtone.flash.ContactLookupTask;
import com.brileto.color.phone.ringtone.flash.DeviceUtils;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.FullScreenAdController;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;

import java.io.Serializable;

public class CallIdleAlertActivity extends BaseWizardActivity implements EventListener {
    public static final String TAG = CallIdleAlertActivity.class.getSimpleName();

    private CallIdleAlertView alertView;

    private FullScreenAdController rootController;
    private CallIdleAlertView2.PlacementConfig adConfig;
    private CallIdleAlertView2.Statistics adController;

    /**
     * Registered only between onResume and onPause, and only when full-screen ads are enabled.
     */
    private final IntentReceiver userPresentReceiver = new IntentReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                showAdIfReady();
            }
        }
    };

    private long callDuration;

    /**
     * uptimeMillis at the last onResume; onPause subtracts it to add the visible span.
     */
    private long resumeTime;
    private long totalVisibleTime;

    /**
     * Does not start the activity itself: it hands a CallData to ContactLookupTask, then logs a
     * should-show event with the keyguard state when the statistics are the default kind.
     */
    public static void launch(Context context, int alertType, String callNumber, long duration) {
        new ContactLookupTask().execute(new CallData(alertType, callNumber, duration));

        CallIdleAlertView2.Statistics adController = CallAssistantManager.getInstance().getConfig().getStatistics();
        if (adController instanceof CallIdleAlertView2.DefaultStatistics) {
            ((CallIdleAlertView2.DefaultStatistics) adController).logShouldShow(alertType, DeviceUtils.isKeyguardLocked(context, false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        CallData data;
        // A corrupted or foreign extra can make the read or cast throw; the activity then finishes
        // instead of showing an empty alert.
        try {
            data = (CallData) intent.getSerializableExtra("KEY_CALL_DATA");
        } catch (RuntimeException e) {
            finish();
            return;
        }

        if (data == null) {
            finish();
            return;
        }

        int alertType = data.alertType;
        String callNumber = data.number;
        callDuration = data.duration;

        Logger.log(TAG, "Alert type == " + alertType + "  num == " + callNumber + "  dur == " + callDuration);

        // Translucent status and navigation bars exist from KitKat on, so the flags are added only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // view
        alertView = CallAssistantManager.getInstance().getConfig().getViewFactory().create(this, data);
        // findViewById below needs the factory's view to contain R.id.root_view.
        setContentView(alertView);

        // ads
        rootController = new FullScreenAdController((ViewGroup) findViewById(R.id.root_view));
        rootController.setEnabled(true);
        adConfig = CallAssistantManager.getInstance().getConfig().getAlertSettings();
        adController = CallAssistantManager.getInstance().getConfig().getStatistics();

        EventBus.subscribe("FINISH_CALL_IDLE_ALERT_ACTIVITY", this);

        long lastShowTime = Preferences2.getInstance().getLong("PREFS_ALERT_MISS_CALL_LAST_SHOW_TIME", 0L);
        // Resets the daily counter when the stored time is not today; with the default 0 it is
        // reset on first run as well.
        if (!DateUtils.isToday(lastShowTime)) {
            Preferences2.getInstance().putInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0);
        }

        // The ad is shown at once only when the device is unlocked and not in a call; otherwise it
        // waits for ACTION_USER_PRESENT.
        if (!DeviceUtils.isKeyguardLocked(AppContextHolder2.getAppContext(), false) && !DeviceUtils.isInCall(AppContextHolder2.getAppContext())) {
            showAdIfReady();
        }

        // Recorded whether the ad is shown now, later or not at all.
        adController.recordImpression(true);
        adController.recordNumber(callNumber);
        adController.onAlertStart();
        CallAssistantManager.getInstance().reset();
    }

    @Override
    public void onEvent(String s, EventData2 eventData) {
        Logger.log(TAG, "Alert s == " + s);
        if (TextUtils.equals("FINISH_CALL_IDLE_ALERT_ACTIVITY", s)) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeTime = SystemClock.uptimeMillis();

        if (alertView != null) {
            alertView.refresh();
        }

        if (rootController != null) {
            rootController.setEnabled(true);
        }

        if (adConfig.isFullScreenAdEnabled()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            ReceiverRegistry.register(this, userPresentReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        // The compound assignment truncates the sum to long: from 0, a 2500 ms visit adds 2.5,
        // stored as 2, so short visits can add nothing.
        totalVisibleTime += (SystemClock.uptimeMillis() - resumeTime) * 0.001;

        if (rootController != null) {
            rootController.setEnabled(false);
        }

        ReceiverRegistry.unregister(this, userPresentReceiver);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        String stayTimeString;
        // Buckets the whole-second total: 4 s falls in 3-5, and 20 s or more in 20+.
        if (totalVisibleTime < 1) {
            stayTimeString = "0-1";
        } else if (totalVisibleTime < 3) {
            stayTimeString = "1-3";
        } else if (totalVisibleTime < 5) {
            stayTimeString = "3-5";
        } else if (totalVisibleTime < 10) {
            stayTimeString = "5-10";
        } else if (totalVisibleTime < 20) {
            stayTimeString = "10-20";
        } else {
            stayTimeString = "20+";
        }

        Analytics3.trackEvent("CallFinishedView_StayTime", "time", stayTimeString);

        EventBus.unsubscribe(this);
        if (alertView != null) {
            alertView.dismiss(CallIdleAlertView.CloseReason.ACTIVITY_DESTROY);
        }

        Preferences2.getInstance().putBoolean("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT", false);

        if (rootController != null) {
            rootController.destroy();
        }
    }

    public static class CallData implements Serializable {
        /**
         * Fixed so a serialized CallData stays readable while the class changes compatibly.
         */
        private static final long serialVersionUID = -4696414503877404029L;
        /**
         * displayName, style and priority are not set by the constructor, so they start null or 0
         * unless set elsewhere.
         */
        public String displayName;
        public int style;
        public int priority;
        public int alertType;
        public String number;
        public long duration;

        public CallData(int alertType, String number, long duration) {
            this.alertType = alertType;
            this.number = number;
            this.duration = duration;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes through the alert view with reason BACK instead of the default finish.
        alertView.dismiss(CallIdleAlertView.CloseReason.BACK);
    }

    /**
     * Example: with a 2-hour interval and the last show 1 hour ago, 3,600,000 < 7,200,000 ms, so
     * false. Past the interval, a count of 3 against a max of 3 is also false.
     */
    public static boolean canShowFullScreenAd() {
        CallIdleAlertView2.PlacementConfig configHelper = CallAssistantManager.getInstance().getConfig().getAlertSettings();
        boolean enabled = configHelper.isFullScreenAdEnabled();
        if (!enabled) {
            return false;
        }

        long lastShowTime = Preferences2.getInstance().getLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", 0L);
        long intervalMillis = configHelper.getIntervalHours() * DateUtils.HOUR_IN_MILLIS;
        long now = System.currentTimeMillis();
        boolean timeCondition = (now - lastShowTime >= intervalMillis);
        if (!timeCondition) {
            return false;
        }
        // Reset to 0 in onCreate when the last show time is not today.
        int count = Preferences2.getInstance().getInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0);
        int maxPerDay = configHelper.getMaxShowCount();
        return count < maxPerDay;
    }

    private void showAdIfReady() {
        if (canShowFullScreenAd()) {
            refreshAd();
        }
    }

    private void refreshAd() {
        if (rootController != null) {
            // Starts the ad in the root view, then tells statistics the ad is ready.
            rootController.start();
            adController.onAdReady();
        }
    }
}
