/*
 * Runs a Runnable after a delay on an Android Handler, with a cancel flag and removeCallbacks to
 * stop it. scheduleInternal can re-post at intervalMs, but both public methods pass repeating
 * false and interval 0, so each schedule call runs the runnable once.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

public class RepeatingTask
{
    private long intervalMs;
    private long delayMs;
    private boolean repeating;
    private boolean cancelled;
    private Runnable task;
    private Handler handler;

    /**
     * Setting cancelled stops a callback that is already running or queued, even if
     * removeCallbacks misses it.
     */
    public void cancel()
    {
        cancelled = true;
        if (null != handler)
        {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void schedule(final Runnable runnable, int delayMs)
    {
        // new Handler() binds to the calling thread's Looper, so schedule must be called on a
        // thread that has one, such as the main thread.
        scheduleInternal(delayMs, 0, false, new Handler(), runnable);
    }

    public void scheduleOn(final Runnable runnable, int delayMs, Handler handler)
    {
        scheduleInternal(delayMs, 0, false, handler, runnable);
    }

    private void scheduleInternal(int delayMs, int intervalMs,
                                  boolean repeating, Handler handler, final Runnable runnable)
    {
        this.intervalMs = intervalMs;
        this.delayMs = delayMs;
        this.repeating = repeating;
        this.handler = handler;

        cancelled = false;

        task = new Runnable()
        {
            @Override
            public void run()
            {
                // Both checks let cancel() win even when the callback was not removed from the
                // queue.
                if (!cancelled && null != task)
                {
                    runnable.run();

                    if (RepeatingTask.this.repeating)
                    {
                        RepeatingTask.this.handler.postDelayed(task, RepeatingTask.this.intervalMs);
                    }
                }
            }
        };

        this.handler.postDelayed(task, delayMs);
    }
}
