package com.brileto.color.phone.ringtone.flash;

public class CrashReporter {
    private static CrashReporter instance;

    public static CrashReporter getInstance() {
        // The second null check inside the lock stops two racing first callers from each creating
        // an instance.
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }

        return instance;
    }

    public void report(Throwable t) {
        // Forwards only when DebugFlags.isDebug() is true; otherwise the throwable is dropped.
        if (DebugFlags.isDebug()) {
            ErrorReporter.getInstance().report(t);
        }
    }
}
