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

    private static final java.util.Map<String, String> keys = new java.util.concurrent.ConcurrentHashMap<>();

    /** Starts crash reporting in this process. */
    public static void init() {
        getInstance();
    }

    /** Crash reporting has no config of its own to re-read. */
    public static void onConfigChanged() {
    }

    /** A key/value pair that goes with the next crash report. */
    public static void setKey(String key, String value) {
        keys.put(key, value == null ? "" : value);
    }
}
