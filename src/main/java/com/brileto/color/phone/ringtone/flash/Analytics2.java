package com.brileto.color.phone.ringtone.flash;

public class Analytics2 {
    /**
     * Every event goes under All_SetAsHome_Analysis, with eventType and tag as its parameters.
     */
    public static void logEvent(String eventType, String tag) {
        ClickAnalytics.logEventWithParams("All_SetAsHome_Analysis", eventType, tag);
    }
}
