/*
 * Forwards activity starts and stops to SessionUtils under the class lock, and tracks session
 * state from broadcasts. The receiver listens for SESSION_START and SESSION_END; START marks the
 * session active, anything else inactive. Any broadcast cancels a pending timer. END then
 * schedules a 5-second main-thread task that reports ad chances and clears the logged ones, so a
 * START within 5 s skips that report.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SessionMonitor {
    /**
     * Volatile so callers on other threads see the latest value written by the receiver.
     */
    private static volatile boolean sessionActive = false;
    private static DelayedRunner sessionTimer;

    public static synchronized void activityStarted(Activity activity) {
        SessionUtils.notifyActivityStart(activity);
    }

    public static synchronized void activityStopped(Activity activity, boolean isBackPressed) {
        SessionUtils.notifyActivityStop(activity, isBackPressed);
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void listenForSessionBroadcasts() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.acb.diverse.session.SESSION_START");
        filter.addAction("net.acb.diverse.session.SESSION_END");
        ScreenReceiverRegistry.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sessionActive = "net.acb.diverse.session.SESSION_START".equals(intent.getAction());
                // With END followed by another END, the 5-second wait restarts from the second
                // one.
                if (sessionTimer != null) {
                    sessionTimer.cancel();
                    sessionTimer = null;
                }
                if (!sessionActive) {
                    sessionTimer = new DelayedRunner();
                    sessionTimer.schedule(new Runnable() {
                        @Override
                        public void run() {
                            AdAnalytics.reportAdChances();
                            LogEventManager.getInstance().clearLoggedChances();
                        }
                    }, AppExecutors2.getInstance().mainHandler(), 5000);
                }

            }
        }, filter);
    }
}
