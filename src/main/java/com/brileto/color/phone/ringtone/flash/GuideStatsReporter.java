package com.brileto.color.phone.ringtone.flash;

/**
 * Reports a set-as-home guide's button tap (SetAsHomeDialog) by its type: 1 Back, 2 Quit.
 */
public final class GuideStatsReporter {

    private GuideStatsReporter() {
    }

    public static void report(int type) {
        Analytics.logEvent("SetAsHome_Guide_Clicked", "Type", String.valueOf(type));
    }
}
