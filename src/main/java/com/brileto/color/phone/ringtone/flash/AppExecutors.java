/*
 * Three static executors: two separate single-thread pools and one that posts to the main thread.
 * Tasks on one pool run one at a time in submission order, but worker and serial tasks may
 * overlap.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AppExecutors {

    private static final Executor workerExecutor = Executors.newSingleThreadExecutor();
    private static final Executor serialExecutor = Executors.newSingleThreadExecutor();
    private static final Executor mainExecutor = new Executor() {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(final Runnable command) {
            // Posting queues the task on the main looper, so it runs later even when called from
            // the main thread.
            handler.post(command);
        }
    };


    public static void runOnWorker(final Runnable command) {
        workerExecutor.execute(command);
    }

    public static void runOnSerial(final Runnable command) {
        serialExecutor.execute(command);
    }

    public static void runOnMain(final Runnable command) {
        mainExecutor.execute(command);
    }

}
