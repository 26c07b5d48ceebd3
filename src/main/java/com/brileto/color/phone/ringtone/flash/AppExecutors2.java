/*
 * Holds one process-wide set of threads, created lazily on first getInstance. Every handler getter
 * except the main one returns the same background Handler. Work posted through any of them
 * therefore runs one task at a time, in posting order, on a single thread. execute hands tasks to
 * a separate cached pool, where they run in parallel with no order.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: the main-thread handler, one background handler thread (also the work
 * handler and the scheduler of repeating tasks) and a pool for one-off tasks.
 */
public class AppExecutors2 {
    /**
     * Volatile so that the unlocked first check in getInstance never sees an instance whose fields
     * are not yet set.
     */
    private static volatile AppExecutors2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler backgroundHandler;
    /**
     * Creates a new thread when none is idle and reuses idle ones, so a burst of tasks can start
     * many threads at once.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private AppExecutors2() {
        // The thread has to be started before getLooper, which waits until its looper is ready. It
        // is never quit, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("app-background");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    public static AppExecutors2 getInstance() {
        if (instance == null) {
            // Checked a second time under the lock so that two threads racing on the first call do
            // not each start a background thread.
            synchronized (AppExecutors2.class) {
                if (instance == null) {
                    instance = new AppExecutors2();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler mainHandler() {
        return mainHandler;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler backgroundHandler() {
        return backgroundHandler;
    }

    public Handler getHandler() {
        return backgroundHandler;
    }

    public Handler getWorkHandler() {
        return backgroundHandler;
    }

    public Handler getScheduler() {
        return backgroundHandler;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
