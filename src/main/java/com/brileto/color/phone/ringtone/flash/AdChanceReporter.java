package com.brileto.color.phone.ringtone.flash;

/**
 * Records, for an ad chance (a moment a placement could show an ad), whether an ad was shown:
 * the "Ad_Chance" event with the placement and "true"/"false".
 */
public final class AdChanceReporter {
    private AdChanceReporter() {
    }

    public static void report(String placement, boolean shown) {
        EventLogger.logEventWithParams("Ad_Chance", placement, String.valueOf(shown));
    }
}
