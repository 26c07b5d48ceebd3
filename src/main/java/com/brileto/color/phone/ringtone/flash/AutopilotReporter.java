package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Reports an event of an Autopilot topic (with its weights) to the event log.
 */
public final class AutopilotReporter {
    private AutopilotReporter() {
    }

    public static void report(String topicEvent, Map<String, Object> weights) {
        AdLogger.d("Autopilot", "report " + topicEvent + (weights == null ? "" : " " + weights));
    }
}
