/*
 * Times the interval between start and stop with the boot-relative elapsedRealtime clock and logs
 * it in milliseconds, but only when VERBOSE logging is enabled for the tag. A second stop call
 * without a new start does nothing while elapsedTime is nonzero.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;
import android.util.Log;

public class Stopwatch {

    private final boolean disabled;
    private long elapsedTime;
    private final String label;
    private long startTime;
    private final String tag;

    public Stopwatch(String label, String tag) {
        this.label = label;
        this.tag = tag;
        // Timing is only active when the tag is loggable at VERBOSE level
        this.disabled = !Log.isLoggable(tag, 2);
    }

    public synchronized void start() {
        if (!this.disabled) {
            this.startTime = SystemClock.elapsedRealtime();
            this.elapsedTime = 0;
        }
    }

    public synchronized void stop() {
        // A measured duration of 0 ms leaves elapsedTime at 0, so the next stop measures and logs
        // again.
        if (!(this.disabled || this.elapsedTime != 0)) {
            this.elapsedTime = SystemClock.elapsedRealtime() - this.startTime;
            logElapsed();
        }
    }

    private void logElapsed() {
        Log.v(this.tag, this.label + ": " + this.elapsedTime + "ms");
    }
}
