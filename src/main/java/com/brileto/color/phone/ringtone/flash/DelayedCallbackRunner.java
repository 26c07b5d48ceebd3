/*
 * Runs every registered Listener once, five seconds after an armed schedule(), on the supplied
 * executor's thread. The scheduled flag gates arming: schedule() only submits a task while enabled
 * and not already scheduled, and only cancel() resets the flag. pendingFuture holds the pending
 * task so cancel() can stop it; the task clears it on firing. setEnabled(false) blocks new arming
 * but leaves an already pending task alone.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class DelayedCallbackRunner {

    private final List<Listener> listeners = new ArrayList<>();
    private final ScheduledExecutorService executor;
    private volatile boolean enabled = true;
    final AtomicReference<ScheduledFuture<?>> pendingFuture = new AtomicReference<>();
    /**
     * Starting true means schedule() is a no-op until cancel() has been called at least once.
     */
    boolean scheduled = true; // Start scheduled.

    public DelayedCallbackRunner(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onTrigger();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        scheduled = false;
        final ScheduledFuture<?> future = pendingFuture.getAndSet(null);
        if (future != null) {
            // Passing false lets a task that has already started finish notifying its listeners.
            future.cancel(false);
        }
    }

    public void schedule() {
        if (enabled && !scheduled) {
            scheduled = true;
            try {
                pendingFuture.compareAndSet(
                        null,
                        executor.schedule(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reference is cleared before notifying, so a later
                                        // cancel() finds nothing to cancel; scheduled stays true,
                                        // so no new task is armed until cancel().
                                        pendingFuture.set(null);
                                        notifyListeners();
                                    }
                                },
                                5000,
                                TimeUnit.MILLISECONDS
                        )
                );
            } catch (RejectedExecutionException e) {
                // scheduled remains true after a rejection, so further schedule() calls do nothing
                // until cancel() resets it.
                Logger2.getInstance().logError(
                        "Answers", "Failed to schedule background detector", e
                );
            }
        }
    }

    public interface Listener {
        void onTrigger();
    }
}
