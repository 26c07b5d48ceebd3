/*
 * Runs a Runnable through an Android Handler, once or repeatedly, and allows it to be cancelled.
 * start queues a single run with no delay on a Handler bound to the calling thread's Looper. The
 * task therefore runs on a later message, not inside start.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

public class DelayedTimer {
    private long interval;
    private long initialDelay;
    private boolean repeating;
    private boolean cancelled;
    private Handler handler;
    private Runnable tick;

    /**
     * removeCallbacks drops the queued tick. The cancelled flag and the nulled tick make any tick
     * that still runs do nothing.
     */
    public void cancel() {
        this.cancelled = true;
        if(this.handler != null) {
            this.handler.removeCallbacks(this.tick);
        }

        this.tick = null;
    }

    public void start(Runnable task) {
        this.schedule(0, 0, false, new Handler(), task);
    }

    /**
     * Delays are in milliseconds, as postDelayed expects. A repeating tick re-posts itself after
     * interval, and each run first checks cancelled. start passes zero delays and no repeat.
     */
    private void schedule(int initialDelay, int interval, boolean repeating, Handler handler, final Runnable task) {
        this.interval = (long)interval;
        this.initialDelay = (long)initialDelay;
        this.repeating = repeating;
        this.handler = handler;
        this.cancelled = false;
        this.tick = new Runnable() {
            @Override
            public void run() {
                if(!DelayedTimer.this.cancelled && DelayedTimer.this.tick != null) {
                    task.run();
                    if(DelayedTimer.this.repeating) {
                        DelayedTimer.this.handler.postDelayed(DelayedTimer.this.tick, DelayedTimer.this.interval);
                    }

                }
            }
        };
        this.handler.postDelayed(this.tick, initialDelay);
    }
}
