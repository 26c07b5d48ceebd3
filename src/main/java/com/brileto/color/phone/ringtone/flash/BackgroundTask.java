/*
 * Runs doInBackground on an executor and reports the run to a TaskListener through a callback
 * Handler: onStarted, any onProgressUpdated, then onSucceeded or onFailed. The isRunning flag
 * gates these posts, and the success and failure posts clear it with compareAndSet, so only the
 * first terminal post of a run is delivered. Each execute wraps the work in a new FutureTask whose
 * run() and done() check the quiet-cancel flag, while runId keeps a quietly cancelled run from
 * posting success from call(). Once a run has ended or been cancelled quietly, the same instance
 * can be executed again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Binder;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Failure codes passed to onFailed; this class itself posts FAIL_CANCEL, FAIL_IS_RUNNING,
     * FAIL_REJECTED_EXECUTION and FAIL_EXCEPTION.
     */
    public final static int FAIL_UNKNOWN    = 0;
    public final static int FAIL_CANCEL     = 1;
    public final static int FAIL_IS_RUNNING = 2;
    public final static int FAIL_REJECTED_EXECUTION  = 3;
    public final static int FAIL_EXCEPTION  = 4;

    private final static ThreadPoolExecutor GLOBAL_THREAD_POOL_EXECUTOR =
            ExecutorFactory.getThreadPoolExecutor();

    /**
     * True from a successful execute until the first success or failure post; every callback post
     * checks it.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Set by cancelQuietly and cleared at the start of each run; while it is set, the FutureTask
     * neither runs nor posts from done().
     */
    private final AtomicBoolean isCancelledQuietly = new AtomicBoolean(false);
    // Counts runs and quiet cancels, so a run cancelled quietly posts no success after a new run starts.
    private final AtomicInteger runId = new AtomicInteger();
    private Handler callBackHandler;
    private TaskListener<Progress, Result> processorListener;
    private volatile Executor processorDefaultExecutor = GLOBAL_THREAD_POOL_EXECUTOR;
    private FutureTask<Result> internalFutureTask;

    private BackgroundTask(){}

    public BackgroundTask(Handler v, TaskListener<Progress, Result> l) {
        this.processorListener = l;
        callBackHandler = HandlerUtil.getValidHandler(v);
    }

    public BackgroundTask(TaskListener<Progress, Result> l) {
        this(null, l);
    }

    public interface TaskListener<Progress, Result> {

        void onStarted();

        void onFailed(int failedType, Exception e);

        void onSucceeded(Result r);

        void onProgressUpdated(Progress p);

    }

    public final boolean isRunning() {
        return isRunning.get();
    }

    /** @see #executeOnExecutor(Executor, Object[])*/
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... p) {
        return executeOnExecutor(processorDefaultExecutor, p);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor v, Params... p) {

        // Only one caller can flip isRunning from false to true; any other execute while a run is
        // active is reported as FAIL_IS_RUNNING instead of starting work.
        if (!isRunning.compareAndSet(false, true)) {
            postOnFailed(FAIL_IS_RUNNING,
                    new IllegalStateException("Cannot execute: the task is already running."));
        } else {
            isCancelledQuietly.set(false);
            // The id captured here is compared in call(), and a quiet cancel or a newer run
            // changes runId. For example, run 3 cancelled quietly makes runId 4, so run 3's result
            // is not posted from call().
            final int id = runId.incrementAndGet();
            postOnStarted();

            ParamsCallable<Params,Result> processorCallable = new ParamsCallable<Params,Result>(){
                @Override
                public Result call() throws Exception {
                    // 10 is Process.THREAD_PRIORITY_BACKGROUND, so the work runs below normal
                    // priority.
                    android.os.Process.setThreadPriority(10);
                    Result result = doInBackground(params);
                    Binder.flushPendingCommands();
                    if (runId.get() == id) {
                        postOnSucceeded(result);
                    }
                    return result;
                }
            };
            // Params are set after construction and read by call() when the executor runs the
            // task.
            processorCallable.params = p;

            // A fresh FutureTask per run, which cancel and cancelQuietly act on.
            internalFutureTask = new FutureTask<Result>(processorCallable) {
                @Override
                public void run() {
                    //If a task is cancelled out of the thread pool workQueue, do not start it.
                    if (!isCancelledQuietly.get()) {
                        super.run();
                    }
                }

                @Override
                protected void done() {
                    // If a task is cancelled by BackgroundTask#cancel() before the task is removed from the workQueue and starts,
                    // done() will still be called after, but done() will not be called after cancelling a job running soon.
                    // The subclass can override BackgroundTask#cancel() method to do callback.
                    if (!isCancelledQuietly.get()) {
                        try {
                            // Success may be posted both from call() and here; the compareAndSet
                            // in postOnSucceeded lets only the first one through.
                            postOnSucceeded(get());
                        } catch (Exception e) {
                            postOnFailed(FAIL_EXCEPTION, e); // CancellationException will be handled here
                        }
                    }
                }
            };

            try {
                // If the executor refuses the task, postOnFailed clears isRunning, so the instance
                // can be executed again.
                v.execute(internalFutureTask);
            } catch (Exception e) {
                if (e instanceof RejectedExecutionException) {
                    postOnFailed(FAIL_REJECTED_EXECUTION, e);
                } else {
                    postOnFailed(FAIL_EXCEPTION, e);
                }
            }
        }

        return this;
    }

    /**
     * Posting FAIL_CANCEL first clears isRunning, so the later success or CancellationException
     * post from done() is dropped by its compareAndSet.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        postOnFailed(FAIL_CANCEL, new Exception("Cancelled"));
        return internalFutureTask.cancel(mayInterruptIfRunning);
    }

    /** Cancel the job quietly.
     * The callback onFailed() will not be posted.
     */
    public boolean cancelQuietly() {
        // Raises the flag that run() and done() check, cancels the pending future and clears
        // isRunning so the instance can be executed again. It always returns true.
        isCancelledQuietly.set(true);
        runId.incrementAndGet();
        FutureTask<Result> f = internalFutureTask;
        if (f != null) {
            f.cancel(false);
        }
        isRunning.set(false);
        return true;
    }

    @SafeVarargs
    protected final void postOnProgressUpdated(final Progress... p) {
        // Progress is posted only during a run and only for a non-empty array, and the listener
        // receives just the first element.
        if (isRunning.get() && (p != null) && (p.length != 0)) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable executes on the callback handler, not
                    // when it was posted.
                    TaskListener<Progress, Result> l = processorListener;
                    if (l != null) {
                        l.onProgressUpdated(p[0]);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... p);

    private void postOnStarted() {

        if (isRunning.get()) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaskListener<Progress, Result> l = processorListener;
                    if (l != null) {
                        l.onStarted();
                    }
                }
            });
        }
    }

    private void postOnSucceeded(final Result result) {

        // Clearing isRunning here is what ends the run; if a failure or cancel already cleared it,
        // nothing is posted.
        if (isRunning.compareAndSet(true, false)) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaskListener<Progress, Result> l = processorListener;
                    if (l != null) {
                        l.onSucceeded(result);
                    }
                }
            });
        }
    }

    private void postOnFailed(final int failedType, final Exception e) {

        // Shares the compareAndSet rule with postOnSucceeded, so each setting of isRunning yields
        // at most one onSucceeded or onFailed.
        if (isRunning.compareAndSet(true, false)) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaskListener<Progress, Result> l = processorListener;
                    if (l != null) {
                        l.onFailed(failedType, e);
                    }
                }
            });
        }
    }

    /**
     * Holds the varargs so the anonymous subclass in executeOnExecutor can read them in call().
     */
    abstract static class ParamsCallable<Params, Result> implements Callable<Result> {
        Params[] params;

        private ParamsCallable() {}
    }
}
