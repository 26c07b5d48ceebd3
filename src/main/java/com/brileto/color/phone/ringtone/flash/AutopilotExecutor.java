package com.brileto.color.phone.ringtone.flash;

/**
 * Runs Autopilot work off the caller's thread; a failing task is logged under its tag.
 */
public final class AutopilotExecutor {
    private AutopilotExecutor() {
    }

    public static void execute(final Runnable task, final String tag) {
        AppExecutors2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SafeRunner.run(task, tag);
            }
        });
    }
}
