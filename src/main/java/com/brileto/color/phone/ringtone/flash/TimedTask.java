/*
 * Runnable wrapper that runs a named task and logs how long it took and on which thread.
 * Subclasses declare scheduling flags and a dispatch method for handing a runnable on.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

public abstract class TimedTask implements Runnable {
    private final Runnable task;
    private final String name;
    private final boolean delayed;

    public TimedTask(String name, Runnable task) {
        this(name, task, false);
    }

    public TimedTask(String name, Runnable task, boolean delayed) {
        this.name = name;
        this.task = task;
        this.delayed = delayed;
    }

    abstract boolean isCritical();

    abstract boolean isRepeating();

    abstract boolean isPostponable();

    abstract boolean isSingleThread();

    abstract void dispatch(Runnable runnable);

    boolean isDelayed() {
        return this.delayed;
    }

    @Override
    public void run() {
        // A null task is skipped entirely, with no timing and no log line.
        if(this.task != null) {
            // elapsedRealtime is monotonic, so a wall-clock change during the task cannot skew the
            // duration; if the task throws, no log line is written.
            long startTime = SystemClock.elapsedRealtime();
            this.task.run();
            long duration = SystemClock.elapsedRealtime() - startTime;
            String threadName = Thread.currentThread().getName();
            Logger.debug(LoadingHelper.TAG, (this.delayed ? "Delayed task " : "Task ") + this.name + " took " + duration + " ms on thread " + threadName);
        }

    }
}
