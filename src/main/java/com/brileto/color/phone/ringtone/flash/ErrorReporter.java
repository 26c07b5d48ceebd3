package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Records exceptions that the code catches and goes on from. There is no crash-report server:
 * each one is written to the log with its stack trace.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }

    public void logException(Throwable throwable) {
        report(throwable);
    }

    public void reportException(Throwable throwable) {
        report(throwable);
    }
}
