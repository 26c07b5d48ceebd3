package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * Reports caught exceptions. Crash reporting has no server here: reports go to the log.
 */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable t) {
        Log.e(TAG, "Caught exception", t);
    }

    public void reportException(Throwable t) {
        report(t);
    }
}
