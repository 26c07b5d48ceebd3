package com.brileto.color.phone.ringtone.flash;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs work off the main thread (execute, runPooled, runSingleThread) and posts work to the main
 * thread, now or after a delay (post, runOnMainThread, postDelayed, runDelayed, executeDelayed).
 */
public class BackgroundExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /** The single thread has a Looper, so work run there may make Handlers (BatteryMonitor2). */
    private static final Handler SINGLE = startSingleThread();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void runPooled(Runnable task) {
        POOL.execute(task);
    }

    /** Tasks given here run one after another on one thread. */
    public static void runSingleThread(Runnable task) {
        SINGLE.post(task);
    }

    private static Handler startSingleThread() {
        android.os.HandlerThread thread = new android.os.HandlerThread("BackgroundExecutor-single");
        thread.start();
        return new Handler(thread.getLooper());
    }

    /** The caller's varargs array has the task's own parameter type (an Object[] would fail its doInBackground cast). */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(POOL, params);
    }

    /** Runs the task in the background and waits at most the timeout for it. */
    public static <T> T runWithTimeout(Callable<T> task, long timeout, TimeUnit unit) throws TimeoutException, ExecutionException, InterruptedException {
        Future<T> future = POOL.submit(task);
        try {
            return future.get(timeout, unit);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        }
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMain(Runnable task) {
        runOnMainThread(task);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    public static void cancel(Runnable task) {
        MAIN.removeCallbacks(task);
    }
}
