package com.brileto.color.phone.ringtone.flash;

/**
 * Analytics of the desktop game promotion.
 */
public class GamePromotionReporter {
    /** The promotion of the game (its game type, e.g. "41") ended after enough play. */
    public static void onPromotionFinished(String gameType) {
        Analytics.logEvent("Game_Promotion_Finished", "Type", String.valueOf(gameType));
    }
}
