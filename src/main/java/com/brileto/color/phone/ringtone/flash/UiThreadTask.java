/*
 * Postponable task that is not single-threaded and is dispatched through
 * BackgroundExecutor.runOnMain; repeating is set by the three-argument constructor and is false
 * otherwise.
 */
package com.brileto.color.phone.ringtone.flash;

public class UiThreadTask extends DelayableTask {
    public UiThreadTask(String name, Runnable task) {
        super(name, task);
    }

    public UiThreadTask(String name, Runnable task, boolean repeating) {
        super(name, task, repeating);
    }

    @Override
    boolean isPostponable() {
        return true;
    }

    @Override
    boolean isSingleThread() {
        return false;
    }

    @Override
    void dispatch(Runnable task) {
        BackgroundExecutor.runOnMain(task);
    }
}
