/*
 * Base for task kinds that are never critical and whose repeating flag is fixed at construction;
 * subclasses still choose postponement, threading and dispatch.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class DelayableTask extends TimedTask {
    private final boolean repeating;

    public DelayableTask(String name, Runnable task) {
        this(name, task, false);
    }

    /**
     * This boolean sets repeating, not TimedTask's delayed flag, which DelayableTask always leaves
     * false; the two-argument form is non-repeating.
     */
    public DelayableTask(String name, Runnable task, boolean repeating) {
        super(name, task);
        this.repeating = repeating;
    }

    @Override
    boolean isCritical() {
        return false;
    }

    @Override
    boolean isRepeating() {
        return this.repeating;
    }

    @Override
    abstract void dispatch(Runnable runnable);
}
