package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

/**
 * One pending task (or one repeating task) on a handler, which cancel/stop removes. Posting again
 * replaces nothing: each runner keeps the tasks it was given until cancelled.
 */
public class DelayedRunner {
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private boolean stopped;
    private int generation;

    public void post(Runnable task) {
        postDelayed(task, 0L);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        schedule(task, handler, delayMillis);
    }

    /** Runs the task once on the handler after the delay. */
    public synchronized void schedule(final Runnable task, Handler on, long delayMillis) {
        stopped = false;
        handler = on != null ? on : handler;
        final int gen = generation;
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedRunner.this) {
                    if (stopped || gen != generation) {
                        return;
                    }
                    pending = null;
                }
                task.run();
            }
        };
        handler.postDelayed(pending, delayMillis);
    }

    /** Runs the task on the handler after the delay, then every periodMillis until stopped. */
    public synchronized void schedule(final long periodMillis, final Runnable task, Handler on, long delayMillis) {
        stopped = false;
        handler = on != null ? on : handler;
        final int gen = generation;
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedRunner.this) {
                    if (stopped || gen != generation) {
                        return;
                    }
                }
                task.run();
                synchronized (DelayedRunner.this) {
                    if (!stopped && pending == this) {
                        handler.postDelayed(this, periodMillis);
                    }
                }
            }
        };
        handler.postDelayed(pending, delayMillis);
    }

    public synchronized void cancel() {
        stopped = true;
        generation++;
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void stop() {
        cancel();
    }
}
