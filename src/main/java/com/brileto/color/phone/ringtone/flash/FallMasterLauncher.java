package com.brileto.color.phone.ringtone.flash;

/**
 * Fall Master's game session: launch starts it (GameManager opens the game), each result panel
 * is an ad chance (preload), a shown ad is notifyAdShown. A chance that came from launch source
 * 11 is marked (markSource) until its ad shows (clearSource), so the show is logged with it.
 */
public class FallMasterLauncher {
    private static boolean sourceMarked;

    public static void launch() {
        sourceMarked = false;
        AdSession2.start();
    }

    public static void preload() {
        Analytics.logEvent("FallMaster_Ad_Chance");
    }

    public static void markSource() {
        sourceMarked = true;
    }

    public static void clearSource() {
        sourceMarked = false;
    }

    public static void notifyAdShown() {
        Analytics.logEvent("FallMaster_Ad_Show", "source_marked", String.valueOf(sourceMarked));
    }
}
