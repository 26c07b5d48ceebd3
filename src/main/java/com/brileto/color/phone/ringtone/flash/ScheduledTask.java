/*
 * Wraps a Scheduler delay whose firing unregisters the task from the ad context's Synchronizer,
 * cancels the delegate, runs the optional callback and then drops the task from the static set.
 * The constructor registers the task and adds it to that set, and start and stop forward to the
 * delegate.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashSet;
import java.util.Set;

public class ScheduledTask implements Synchronizer.Code {

    private final Scheduler delegate;

    // Keeps pending tasks reachable until they have run
    private static final Set<ScheduledTask> instances = new HashSet<ScheduledTask>();

    private ScheduledTask(long delay, AdContext adContext, final Runnable callback) {
        final Synchronizer synchronizer = adContext.getSynchronizer();
        delegate = Scheduler.create(delay,
                adContext,
                new Runnable() {
                    @Override
                    public void run() {
                        // Unregistering and cancelling run before the callback, and the set
                        // removal runs after it.
                        synchronizer.remove(ScheduledTask.this);
                        ScheduledTask.this.release();
                        if (callback != null) {
                            callback.run();
                        }
                        instances.remove(ScheduledTask.this);
                    }
                }
        );
        instances.add(this);
        synchronizer.register(this);
    }

    /**
     * The constructor is private, so this is the only way to create one.
     */
    public static ScheduledTask create(long delay, AdContext adContext, final Runnable action) {
        return new ScheduledTask(delay, adContext, action);
    }

    public void release() {
        delegate.cancel();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }
}
