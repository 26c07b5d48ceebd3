/*
 * Task kind that BackgroundExecutor.runPooled runs on a thread pool; it is neither postponable nor
 * single-threaded, and it keeps DelayableTask's non-critical, non-repeating defaults.
 */
package com.brileto.color.phone.ringtone.flash;

public class BackgroundTask2 extends DelayableTask {
    public BackgroundTask2(String name, Runnable task) {
        super(name, task);
    }

    @Override
    boolean isPostponable() {
        return false;
    }

    @Override
    boolean isSingleThread() {
        return false;
    }

    @Override
    void dispatch(Runnable task) {
        BackgroundExecutor.runPooled(task);
    }
}
