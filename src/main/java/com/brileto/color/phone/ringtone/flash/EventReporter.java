package com.brileto.color.phone.ringtone.flash;

/** Reports a plain event of the clean tools to the app's analytics. */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String event) {
        Analytics.logEvent(event);
    }
}
