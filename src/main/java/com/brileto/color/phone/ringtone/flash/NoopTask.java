/*
 * Task kind that reports every flag as true but whose dispatch discards the runnable, so
 * dispatching it runs nothing; calling run directly still runs and times the wrapped task.
 */
package com.brileto.color.phone.ringtone.flash;

public class NoopTask extends TimedTask {
    public NoopTask(String name, Runnable task) {
        super(name, task);
    }

    @Override
    boolean isCritical() {
        return true;
    }

    @Override
    boolean isRepeating() {
        return true;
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
    void dispatch(Runnable runnable) {
    }
}
