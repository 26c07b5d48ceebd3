/*
 * Callback that receives a DelayedRunnable and decides how to handle it.
 */
package com.brileto.color.phone.ringtone.flash;

public interface DelayedRunnableConsumer {
    void run(DelayedRunnable runnable);
}
