package com.brileto.color.phone.ringtone.flash;

/**
 * Runs a task and keeps any exception it throws from reaching the caller; the exception is logged
 * under the given tag.
 */
public final class SafeRunner {
    private SafeRunner() {
    }

    public static void run(Runnable task, String tag) {
        try {
            task.run();
        } catch (Throwable t) {
            AdLogger.e(tag, "task failed: ", t);
        }
    }
}
