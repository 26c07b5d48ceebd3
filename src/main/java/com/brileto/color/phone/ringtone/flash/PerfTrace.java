package com.brileto.color.phone.ringtone.flash;

import android.os.Trace;

/**
 * Marks sections in the system trace (systrace / Perfetto): begin, beginSection and start open a
 * section on this thread, end, endSection and stop close the last one opened.
 */
public class PerfTrace {

    private static final int MAX_NAME_LENGTH = 127;

    public static void begin(String name) {
        Trace.beginSection(name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name);
    }

    public static void end() {
        Trace.endSection();
    }

    public static void beginSection(String name) {
        begin(name);
    }

    public static void endSection() {
        end();
    }

    public static void start(String name) {
        begin(name);
    }

    public static void stop() {
        end();
    }
}
