package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A class to run a task after a delay. If the schedule is called again, previous task will be cancelled.
 */
public class DelayedRunnable implements Runnable {
    private Handler handler;
    private boolean scheduled;
    private boolean pending = false;
    private long scheduledTime;
    private DelayedRunnableListener callback;

    public DelayedRunnable() {
        // Threads without a Looper post to the main thread instead.
        if (Looper.myLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler();
        }
    }

    public void setCallback(DelayedRunnableListener callback) {
        this.callback = callback;
    }

    /**
     * Schedule to run task, Runnable will run after {@param delayMills} if not canceled.
     * @param delayMills delay time in ms
     */
    public void schedule(long delayMills) {
        long now = SystemClock.uptimeMillis();
        pending = true;
        long previousScheduledTime = scheduledTime;
        scheduledTime = now + delayMills;
        // A queued post that fires too late for the new deadline is removed so the earlier time is
        // met.
        if (scheduled && previousScheduledTime > scheduledTime) {
            // 尝试取消后续任务
            handler.removeCallbacks(this);
            scheduled = false;
        }
        if (!scheduled) {
            handler.postDelayed(this, scheduledTime - now);
            scheduled = true;
        }
    }

    /**
     * Posted callbacks stay queued, but run() ignores them while nothing is pending.
     */
    public void cancel() {
        pending = false;
    }

    @Override
    public void run() {
        scheduled = false;
        if (pending) {
            long now = SystemClock.uptimeMillis();
            // Woke before a deadline that was pushed later, so wait for the remainder.
            if (scheduledTime > now) {
                handler.postDelayed(this, Math.max(0, scheduledTime - now));
                scheduled = true;
            } else {
                pending = false;
                if (callback != null) {
                    callback.onDelayedRun(this);
                }
            }
        }
    }

    public boolean isPending() {
        return pending;
    }
}
