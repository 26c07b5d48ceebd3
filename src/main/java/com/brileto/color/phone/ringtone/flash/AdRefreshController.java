/*
 * Runs one countdown that calls the listener's onAdRefresh when it fires. Depending on host
 * settings, it pauses or resumes that countdown as the app moves between background and
 * foreground, or as a full-screen ad is shown and dismissed. scheduleRefresh creates the timer and
 * registers this object for lifecycle and full-screen events. Firing, cancelling or rescheduling
 * clears the timer and unregisters it. Timer state is read and changed under lock.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdRefreshController implements AppLifecycleTracker.Listener, Synchronizer.Listener {
    private final Object lock = new Object();
    private final Listener listener;
    private final AdContext host;
    /**
     * Null when no countdown is active; isScheduled and getRemainingTime report this.
     */
    private Scheduler refreshTimer;
    /**
     * Length of the latest scheduled countdown, used to work out elapsed time after a full-screen
     * ad is dismissed.
     */
    private long refreshInterval;

    public AdRefreshController(AdContext host, Listener listener) {
        this.listener = listener;
        this.host = host;
    }

    /**
     * Only drops the reference and unregisters from both event sources; it does not stop the
     * Scheduler itself, so callers that need that cancel it first, as pauseRefresh does.
     */
    private void cancelTimer() {
        synchronized (lock) {
            refreshTimer = null;
            host.getAppLifecycleTracker().removeListener(this);
            host.getSynchronizer().removeListener(this);
        }
    }

    public void pauseTimer() {
        synchronized (lock) {
            if (refreshTimer != null) {
                refreshTimer.resume();
            }
        }
    }

    @Override
    public void onAppBackground() {
        if (host.getSetting(SettingKeys.PAUSE_REFRESH_IN_BACKGROUND)) {
            stopTimer();
        }
    }

    @Override
    public void resumeWhenForeground() {
        if (host.getSetting(SettingKeys.PAUSE_REFRESH_IN_BACKGROUND)) {
            synchronized (lock) {
                // While the app is still in the background the timer is left paused and only a
                // message is logged.
                if (host.getAppLifecycleTracker().isInBackground()) {
                    host.getLogger().info("AdRefreshManager", "Waiting for the application to enter foreground to resume the timer.");
                } else if (refreshTimer != null) {
                    refreshTimer.resume();
                }
            }
        }
    }

    public void scheduleRefresh(long interval) {
        synchronized (lock) {
            // Cancels and unregisters any existing countdown first, so at most one timer exists
            // and the listeners are removed before being added again.
            pauseRefresh();

            this.refreshInterval = interval;
            refreshTimer = Scheduler.create(interval, host, new Runnable() {
                @Override
                public void run() {
                    // State is cleared before notifying, so a call to scheduleRefresh from within
                    // onAdRefresh finds no old timer to cancel.
                    cancelTimer();
                    listener.onAdRefresh();
                }
            });
            host.getAppLifecycleTracker().addListener(this);
            host.getSynchronizer().addListener(this);

            // A new countdown starts paused if a condition that would pause a running one already
            // holds, such as scheduling while a full-screen ad is on screen.
            if ((host.getSetting(SettingKeys.PAUSE_REFRESH_IN_BACKGROUND) && host.getAppLifecycleTracker().isInBackground()) || (host.getSetting(SettingKeys.PAUSE_REFRESH_ON_FULL_SCREEN) && host.getSynchronizer().isFullScreenAdShowing())) {
                refreshTimer.pause();
            }
        }
    }

    public boolean isScheduled() {
        synchronized (lock) {
            return refreshTimer != null;
        }
    }

    @Override
    public void onFullScreenDismissed() {
        if (host.getSetting(SettingKeys.PAUSE_REFRESH_ON_FULL_SCREEN)) {
            boolean triggerImmediately = false;
            synchronized (lock) {
                if (host.getSynchronizer().isFullScreenAdShowing()) {
                    host.getLogger().info("AdRefreshManager", "Waiting for the full screen ad to be dismissed to resume the timer.");
                    return;
                }
                if (refreshTimer != null) {
                    // Example: an interval of 30000 with 10000 remaining gives 20000 elapsed; with
                    // a threshold of 15000 the countdown is cancelled and a refresh fires now,
                    // otherwise it resumes. A negative threshold turns this off.
                    long elapsedTime = refreshInterval - getRemainingTime();
                    // Refresh right away when more time than the configured threshold has already elapsed.
                    long diff = host.getSetting(SettingKeys.FULL_SCREEN_REFRESH_THRESHOLD);
                    if (diff >= 0 && elapsedTime > diff) {
                        pauseRefresh();
                        triggerImmediately = true;
                    } else {
                        refreshTimer.resume();
                    }
                }
            }

            // The listener is called after leaving the synchronized block, so its code does not
            // run while lock is held.
            if (triggerImmediately) {
                listener.onAdRefresh();
            }
        }
    }

    @Override
    public void onFullScreenShown() {
        if (host.getSetting(SettingKeys.PAUSE_REFRESH_ON_FULL_SCREEN)) {
            stopTimer();
        }
    }

    public long getRemainingTime() {
        synchronized (lock) {
            // -1 means no countdown is scheduled.
            return refreshTimer != null ? refreshTimer.getRemainingTime() : -1;
        }
    }

    public void pauseRefresh() {
        synchronized (lock) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                cancelTimer();
            }
        }
    }

    public void stopTimer() {
        synchronized (lock) {
            if (refreshTimer != null) {
                refreshTimer.pause();
            }
        }
    }

    public interface Listener {
        void onAdRefresh();
    }
}
