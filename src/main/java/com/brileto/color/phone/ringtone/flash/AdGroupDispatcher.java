/*
 * Runs one group of ad tasks and reports through a single Callback when the group has nothing
 * pending or its timeout fires. dispatchWithDelay stores the callback, cancels any earlier timer,
 * and then either finishes at once or arms a timeout before starting the pending tasks. When the
 * timeout fires, it cancels all tasks in the group and then reports.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Dispatches the tasks of one group.
 */
public class AdGroupDispatcher extends TaskGroup {

    public AdGroupDispatcher(int mode) {
        super(mode, false);
    }

    @Override
    public void onTaskAdded(TaskWrapper task) {
        super.onTaskAdded(task);
        // If adding a task leaves no pending work, the group is reported as finished through
        // whatever callback is stored.
        if (getPendingCount() == 0) {
            notifyFinished();
        }
    }

    public interface Callback {
        void onDispatched();
    }

    private Callback callback;
    private DelayedRunner timer;

    /**
     * Cancels the timeout first so it cannot fire after completion; with no callback stored, this
     * only cancels the timer.
     */
    private void notifyFinished() {
        if (timer != null) {
            timer.cancel();
        }
        if (callback != null) {
            callback.onDispatched();
        }
    }

    public void dispatch(Callback callback) {
        dispatchWithDelay(-1, callback);
    }

    /**
     * Dispatch with delay. Call back to notify if all tasks are finished or delay timer timeout
     */
    public void dispatchWithDelay(long delay, Callback callback) {
        this.callback = callback;

        if (timer != null) {
            timer.cancel();
        }
        if (getPendingCount() == 0) {
            notifyFinished();
        } else {
            // Delay cases: -1 (as passed by dispatch) sets no timeout, so the group runs until its
            // tasks are done; 0 cancels everything and reports at once; 5000 reports after at most
            // five seconds.
            if (delay > 0) {
                timer = new DelayedRunner();
                timer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAll();
                        notifyFinished();
                    }
                }, delay);
            } else if (delay == 0){
                cancelAll();
                notifyFinished();
            }

            startPending();
        }
    }

}
