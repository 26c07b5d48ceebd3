package com.brileto.color.phone.ringtone.flash;

/**
 * Debug builds: ad-count warnings go to the log as errors so they stand out.
 */
public final class DebugReporter {
    private DebugReporter() {
    }

    public static void report(String message) {
        AdLogger.e("AcbAdsDebug", message);
    }
}
