package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking urls of one ad, by event type ("playbackStarted", "click", ...); and the app's
 * one-name event log (EventTracker.logEvent).
 */
public class EventTracker {

    private final List<String[]> trackers = new ArrayList<>();

    public static EventTracker create() {
        return new EventTracker();
    }

    public static void logEvent(String event) {
        Analytics.logEvent(event);
    }

    private EventTracker() {
    }

    public void addTracker(String type, String url) {
        trackers.add(new String[]{type, url});
    }

    public List<String> getTrackers(String type) {
        List<String> urls = new ArrayList<>();
        for (String[] tracker : trackers) {
            if (tracker[0].equals(type)) {
                urls.add(tracker[1]);
            }
        }
        return urls;
    }
}
