/*
 * Gives one-line aliases over BackgroundExecutor, and each method only forwards to it. Five names
 * queue a task through execute, two go to the main-thread helpers, and four delayed names all call
 * postDelayed.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Background and main-thread helpers, as {@link BackgroundExecutor} under the names other code
 * uses. runOnce runs its task in the background.
 */
public class ThreadUtils {
    public static void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    public static void runOnce(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    /**
     * runOnMainThread and postOnMainThread reach different BackgroundExecutor methods, so whether
     * a task can run at once depends on those methods.
     */
    public static void runOnMainThread(Runnable task) {
        BackgroundExecutor.runOnMainThread(task);
    }

    public static void postOnMainThread(Runnable task) {
        BackgroundExecutor.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        BackgroundExecutor.postDelayed(task, delayMillis);
    }

    /**
     * Every delayed variant, runOnMainThreadDelayed included, uses the same postDelayed, so the
     * thread is decided there, not by the name.
     */
    public static void runDelayed(Runnable task, long delayMillis) {
        BackgroundExecutor.postDelayed(task, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        BackgroundExecutor.postDelayed(task, delayMillis);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        BackgroundExecutor.postDelayed(task, delayMillis);
    }

    /**
     * A task passed here must be the same Runnable instance that was posted.
     */
    public static void removeCallbacks(Runnable task) {
        BackgroundExecutor.removeCallbacks(task);
    }
}
