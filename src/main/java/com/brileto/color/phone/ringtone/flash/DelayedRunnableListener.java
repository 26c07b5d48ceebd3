package com.brileto.color.phone.ringtone.flash;

/**
 * Told when a {@link DelayedRunnable}'s delay has passed without a cancel.
 */
public interface DelayedRunnableListener {
    void onDelayedRun(DelayedRunnable runnable);
}
