package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking urls of one ad, by event type ("playbackStarted", "click", ...); and the app's
 * one-name event log (EventTracker.logEvent); and the AdCaffe ad views' event log (track).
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

    public EventTracker(Context context) {
    }

    /** Logs an AdCaffe ad view's event (e.g. page "close", action "close", code 5001). */
    public void track(AdEvent event) {
        Analytics.logEvent("AdCaffe_" + event.getType(), "page", event.getPage(),
                "action", event.getAction(), "code", event.getCode());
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
