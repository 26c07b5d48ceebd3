package com.brileto.color.phone.ringtone.flash;

import android.os.AsyncTask;

/**
 * Posts to the main thread; executeTask starts an AsyncTask on the background pool.
 */
public class MainHandler {
    public static void post(Runnable task) {
        BackgroundExecutor.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        BackgroundExecutor.postDelayed(task, delayMillis);
    }

    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task) {
        BackgroundExecutor.execute(task);
    }
}
