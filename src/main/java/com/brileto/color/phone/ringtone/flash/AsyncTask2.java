/*
 * Base for a one-shot operation that reports to a list of registered Task listeners. start runs
 * the subclass's execute once, and the subclass then calls succeed or fail. Those two notify the
 * listeners on a later looper message through a DelayedTimer, while updateProgress notifies them
 * at once. Removing the last listener cancels the operation.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncTask2 {
    /**
     * Acts as the notification guard. Once succeed or fail has set it, a later succeed or fail
     * still changes the state but posts no second notification.
     */
    protected DelayedTimer timer;
    private final List<com.brileto.color.phone.ringtone.flash.Task> tasks = new ArrayList<com.brileto.color.phone.ringtone.flash.Task>();
    protected com.brileto.color.phone.ringtone.flash.TaskState state = com.brileto.color.phone.ringtone.flash.TaskState.INIT;
    protected boolean completed = false;

    protected abstract void execute();

    /**
     * Only the INIT state runs execute, so a repeated start, or a start after cancel, does
     * nothing.
     */
    protected final void start() {
        if (this.state == com.brileto.color.phone.ringtone.flash.TaskState.INIT) {
            this.state = com.brileto.color.phone.ringtone.flash.TaskState.RUNNING;
            execute();
        }
    }

    /**
     * Cancelling and clearing the timer drops a success or failure notice that was posted but not
     * yet delivered.
     */
    protected void cancel() {
        this.state = com.brileto.color.phone.ringtone.flash.TaskState.CANCELED;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * With no listeners left there is no one to report to, so the operation cancels itself. This
     * also happens when the list is already empty and the task was never in it.
     */
    void removeTask(com.brileto.color.phone.ringtone.flash.Task task) {
        this.tasks.remove(task);
        if (this.tasks != null && this.tasks.isEmpty()) {
            cancel();
        }
    }

    /**
     * Null and already registered tasks are ignored, so each listener is notified at most once per
     * event.
     */
    void addTask(com.brileto.color.phone.ringtone.flash.Task task) {
        if (task != null && !this.tasks.contains(task)) {
            this.tasks.add(task);
        }
    }

    protected void succeed() {
        this.completed = true;
        this.state = com.brileto.color.phone.ringtone.flash.TaskState.SUCCESS;
        if (this.timer == null) {
            this.timer = new DelayedTimer();
            this.timer.start(new Runnable() {
                @Override
                public void run() {
                    // Looping over a copy lets a listener call removeTask from inside its callback
                    // without breaking the iteration.
                    for (com.brileto.color.phone.ringtone.flash.Task task : new ArrayList<com.brileto.color.phone.ringtone.flash.Task>(AsyncTask2.this.tasks)) {
                        if (task != null) {
                            task.onSuccess();
                        }
                    }
                }
            });
        }
    }

    protected void fail(final Error error) {
        this.state = com.brileto.color.phone.ringtone.flash.TaskState.FAILED;
        if (this.timer == null) {
            this.timer = new DelayedTimer();
            this.timer.start(new Runnable() {
                @Override
                public void run() {
                    for (com.brileto.color.phone.ringtone.flash.Task task : new ArrayList<com.brileto.color.phone.ringtone.flash.Task>(AsyncTask2.this.tasks)) {
                        if (task != null) {
                            task.onFailure(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously on the calling thread, unlike succeed and fail.
     */
    protected void updateProgress(float progress) {
        for (com.brileto.color.phone.ringtone.flash.Task task : new ArrayList<com.brileto.color.phone.ringtone.flash.Task>(this.tasks)) {
            if (task != null) {
                task.onProgress(progress);
            }
        }
    }
}
