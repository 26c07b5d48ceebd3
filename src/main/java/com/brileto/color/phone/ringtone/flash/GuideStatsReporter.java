package com.brileto.color.phone.ringtone.flash;

/**
 * Reports a set-as-home prompt's button tap with the source it was shown for (SetAsHomeDialog's
 * type: 1 Back, 2 Quit; ClearDialogView's source).
 */
public final class GuideStatsReporter {

    private GuideStatsReporter() {
    }

    public static void report(int source) {
        Analytics.logEvent("SetAsHome_Guide_Stats", "Source", String.valueOf(source));
    }
}
