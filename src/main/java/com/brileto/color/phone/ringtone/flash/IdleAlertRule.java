/*
 * Decides once, at construction, whether the pending post-call alert should be shown now, and
 * shows it through the manager. It measures seconds since the stored idle time and records the
 * bucket. It marks itself available only when the pending flag is set and the time fits the
 * settings.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

public class IdleAlertRule implements Occasion {
    private boolean available;

    public IdleAlertRule() {
        Preferences2 prefs = Preferences2.getInstance();

        // A missing idle time defaults to Long.MAX_VALUE, making the difference negative, so
        // nothing is recorded.
        long idleTime = SystemClock.elapsedRealtime() - prefs
                .getLong("PREFS_KEY_CALL_IDLE_TIME", Long.MAX_VALUE);
        CallIdleAlertView2.PlacementConfig settings = CallAssistantManager.getInstance().getConfig().getAlertSettings();
        CallIdleAlertView2.Statistics statistics = CallAssistantManager.getInstance().getConfig().getStatistics();

        if (idleTime > 0) {
            // Whole seconds capped at 200; for example 45500 ms gives 45 and 600000 ms gives 200.
            idleTime = Math.min(200, idleTime / 1000);
            if (prefs.getBoolean("PREFS_ALERT_SHOWED_BEFORE_BACK_TO_DESKTOP", false)) {
                statistics.recordIdleBucket(new IntervalBuckets(2, 5, 7, 10, 30, 60, 120, 180).bucketize((int) idleTime));
                // idleTime is in seconds here; with getDelayMinutes() returning 2, an idle time of
                // 1 s passes and 3 s fails.
                if (settings.shouldShowOnApps() && idleTime < settings.getDelayMinutes()) {
                    statistics.recordSource("OnScreenOnAppsBack");
                    available = true;
                }

                // Without in-app display, only an idle time of 0 after truncation, meaning under
                // one second, qualifies.
                if (!settings.shouldShowOnApps() && idleTime < 1) {
                    statistics.recordSource("onScreenOnLauncher");
                    available = true;
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean show() {
        // Returns true even when no alert was pending and nothing was launched.
        CallAssistantManager.getInstance().showPendingAlert();
        return true;
    }

    @Override
    public int getId() {
        return OccasionType.CALL_ASSISTANT.getCode();
    }
}
