/*
 * Task that is not critical, runs once, can be postponed, and is dispatched through
 * BackgroundExecutor.runSingleThread.
 */
package com.brileto.color.phone.ringtone.flash;

public class ForegroundTask extends TimedTask {
    public ForegroundTask(String name, Runnable task) {
        super(name, task);
    }

    /**
     * In TimedTask.run, delayed only changes the log prefix from "Task" to "Delayed task"; it is
     * also what isDelayed returns.
     */
    public ForegroundTask(String name, Runnable task, boolean delayed) {
        super(name, task, delayed);
    }

    @Override
    boolean isCritical() {
        return false;
    }

    @Override
    boolean isRepeating() {
        return false;
    }

    @Override
    boolean isPostponable() {
        return true;
    }

    @Override
    boolean isSingleThread() {
        return true;
    }

    @Override
    void dispatch(Runnable task) {
        BackgroundExecutor.runSingleThread(task);
    }
}
