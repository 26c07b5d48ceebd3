/*
 * Runs run() on the main thread at the turn of each wall-clock minute. start() posts the first
 * tick, each tick posts the next one, and stop() removes the pending tick.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs run() on the main thread at the start of every minute, from start() on.
 */
public abstract class TimeTickTask implements Runnable {

    private static final long MINUTE = 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TimeTickTask.this.run();
            scheduleNext();
        }
    };

    public void start() {
        scheduleNext();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void scheduleNext() {
        long now = System.currentTimeMillis();
        // With now % MINUTE at 45,000 the delay is 15,000 ms. Exactly on a minute boundary it is a
        // full 60,000.
        long delay = MINUTE - now % MINUTE;
        // The delay comes from the wall clock but is added to the uptime clock, because postAtTime
        // measures in uptimeMillis.
        handler.postAtTime(tick, SystemClock.uptimeMillis() + delay);
    }
}
