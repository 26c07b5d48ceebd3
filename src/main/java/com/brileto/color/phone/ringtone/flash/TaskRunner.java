package com.brileto.color.phone.ringtone.flash;

/**
 * A piece of work whose failure must not take down its caller: {@link #execute()} runs
 * {@link #doTask()} at once on the calling thread and logs what it throws. The static
 * {@link #execute(Runnable)} runs a job on the background threads instead.
 */
public abstract class TaskRunner {
    private static final String TAG = "TaskRunner";

    public abstract Object doTask() throws Exception;

    /** Runs the task now; returns its result, or null when it failed. */
    public Object execute() {
        try {
            return doTask();
        } catch (Exception e) {
            Logger.debug(TAG, "task failed: " + e);
            return null;
        }
    }

    public static void execute(Runnable job) {
        BackgroundExecutor.execute(job);
    }
}
