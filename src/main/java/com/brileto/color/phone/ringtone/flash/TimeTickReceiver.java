/*
 * Reacts to clock and time-zone broadcasts and to the in-process time_tick event. It counts ticks,
 * logs how long one theme has been applied at set minute marks, and checks whether the
 * default-launcher state changed. register replaces any earlier instance, and unregister tears
 * down both the receiver and the subscription. The theme check runs on the calling thread, while
 * the launcher, battery and badge work runs on a background thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultActivity;

public class TimeTickReceiver implements EventListener, IntentReceiver {

    private static final String TAG = TimeTickReceiver.class.getSimpleName();

    private static int tickCount;

    private static TimeTickReceiver instance;

    /**
     * Minutes since the stored apply time at which a usage event may be logged, passed to the
     * filter in checkThemeUsage.
     */
    private static final int[] INTERVALS = new int[]{
            2, //2min
            5,
            10,
            20,
            30,
            60,          // 1hr
            2 * 60,       // 2 hr
            5 * 60,       // 5 hr
            12 * 60,      // 12 hr
            24 * 60,      // 1 day
            24 * 60 * 2,  // 2 day
            24 * 60 * 3,  // 3 day
    };

    public static void register(Context context) {
        Logger.log(TAG, "Register time tick on " + context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Dropping the old instance first keeps repeated calls from leaving two receivers and two
        // subscriptions.
        if (instance != null) unregister();
        instance = new TimeTickReceiver();
        Analytics3.subscribe("time_tick", instance);
        try {
            ReceiverRegistry.registerReceiver(AppContext2.getContext(), instance, filter);
        } catch (IllegalArgumentException ignore) {
            ignore.printStackTrace();
        }
    }

    public static void unregister() {
        ReceiverRegistry.unregisterReceiver(AppContext2.getContext(), instance);
        Analytics3.unsubscribe(instance);
        instance = null;
    }

    @Override
    public void onEvent(String event, EventData2 extras) {
        // onReceive ignores its arguments, so nulls give a bus tick the same handling as a
        // broadcast.
        onReceive(null, null);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Analytics3.publish("clock_time_changed");
        incrementTickCount();
        checkThemeUsage();
        if (DeviceCheck.isEnabled()) checkDefaultLauncher();
    }

    private void checkThemeUsage() {
        ThemeConfig config = DebugFlags.getInstance().getCurrentTheme();
        if (config == null || !"com.themelab.launcher.clash".equals(config.packageName)) {
            return;
        }
        PreferenceStore sharedPreferences = PreferenceStore.get(AppContext.context);
        long applyTime = sharedPreferences.getLong("ab_test_theme_set_time", 0L);
        long currentTime = System.currentTimeMillis();
        // Integer division floors: applied 10 min 30 s ago gives 630000 / 60000 = 10, matching the
        // 10 entry.
        int minutes = (int)((currentTime - applyTime) / (1000 * 60));
        boolean match = ExperimentFilter.getFilter(INTERVALS).matches(itv -> {
            return minutes == itv;
        });
        if (!match) return;
        Analytics.logEvent("Theme_Clash_UseTime",
                "Duration", minutes + " min");
    }

    private void checkDefaultLauncher() {
        DailyCounters.reportUserTypeIfEvening();
        ThreadUtils.runOnBackground(() -> {
            PreferenceStore sp = PreferenceStore.get(AppContext.context);
            boolean lastIsDefaultLauncher = sp.getBoolean("is_default_launcher_at_last_check", false);
            boolean currentIsDefaultLauncher = SafeMode.isSafeMode();
            // A change from true to false, when RoleHelper.isHeld(3) also holds, is recorded and
            // opens SetAsDefaultActivity on the main thread; false to true is only recorded. The
            // current value is saved for the next check.
            if (lastIsDefaultLauncher && !currentIsDefaultLauncher && RoleHelper.isHeld(3)) {
                Analytics.setUserProperty("Unset_As_DefaultLauncher", true);
                ThreadUtils.runOnMainThread(() -> {
                    SetAsDefaultActivity.launch(AppContext2.getContext(), 3);
                    RoleHelper.requestRole(3);
                });
            }
            if (!lastIsDefaultLauncher && currentIsDefaultLauncher) {
                Analytics.setUserProperty("Set_As_DefaultLauncher", true);
            }
            sp.putBoolean("is_default_launcher_at_last_check", currentIsDefaultLauncher);

            BatteryStatus status = BatteryStatus.getInstance();
            int level = status.getLevel();
            int scale = status.getScale();
            boolean charging = status.isCharging();
            float ratio = status.getRatio();
            LayoutManager.getInstance().update(level, charging, ratio, scale);

            // Fires on every Nth tick: N = 30 fires at ticks 30, 60, 90; N is the divisor, so it
            // must be nonzero.
            if (tickCount % FeatureFlags2.getIntervalMinutes() == 0 && FeatureFlags2.isEnabled()) {
                BadgeManager.showBadge(18);
            }
        });

    }

    private void incrementTickCount() {
        // Resetting here makes the next count 1 instead of overflowing to a negative number.
        if (tickCount == Integer.MAX_VALUE) {
            tickCount = 0;
        }
        tickCount++;
    }
}
