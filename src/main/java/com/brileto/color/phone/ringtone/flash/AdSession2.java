package com.brileto.color.phone.ringtone.flash;

/**
 * The game centre's ad session: from a game's start (start/startSession) it counts the game's ad
 * chances, shows (requested and displayed), rewarded shows and completed ads, and logs them as one
 * "GameCenter_Ad_Session" event when the session ends (pause, or the next start/reset). The Feast
 * and Lucky/Fall Master code call the counters under several names. No caller names the session's
 * game, so getCurrentPackageId stays null (no game is left out of the lists, launchGame does
 * nothing).
 */
public class AdSession2 {
    private static boolean active;
    private static int enters;
    private static int chances;
    private static int shows;
    private static int shown;
    private static int rewardShows;
    private static int rewardShown;
    private static int completes;
    private static int shortcutShows;
    private static String currentPackageId;

    public static synchronized void start() {
        end();
        active = true;
    }

    public static void startSession() {
        start();
    }

    public static synchronized void resetSession() {
        end();
    }

    public static synchronized void pause() {
        end();
    }

    private static void end() {
        if (active && (enters + chances + shows + shown + rewardShows + rewardShown + completes + shortcutShows) > 0) {
            Analytics.logEvent("GameCenter_Ad_Session",
                    "enter", String.valueOf(enters),
                    "chance", String.valueOf(chances),
                    "show", String.valueOf(shows),
                    "shown", String.valueOf(shown),
                    "reward_show", String.valueOf(rewardShows),
                    "reward_shown", String.valueOf(rewardShown),
                    "complete", String.valueOf(completes),
                    "shortcut_show", String.valueOf(shortcutShows));
        }
        active = false;
        enters = chances = shows = shown = rewardShows = rewardShown = completes = shortcutShows = 0;
    }

    public static synchronized void markEnter() {
        enters++;
    }

    public static synchronized void onChance() {
        chances++;
    }

    public static void onAdChance() {
        onChance();
    }

    public static void markChance() {
        onChance();
    }

    public static synchronized void onShow() {
        shows++;
    }

    public static void onAdShow() {
        onShow();
    }

    public static void markShown() {
        onShow();
    }

    public static void onAdShown() {
        onShow();
    }

    /**
     * The ad's display went through (reported after onShow).
     */
    public static synchronized void onShown() {
        shown++;
    }

    public static synchronized void onRewardShow() {
        rewardShows++;
    }

    public static synchronized void onRewardShown() {
        rewardShown++;
    }

    public static synchronized void onComplete() {
        completes++;
    }

    public static synchronized void markShortcutShown() {
        shortcutShows++;
    }

    /**
     * The package id of the game whose session runs, null outside a session.
     */
    public static synchronized String getCurrentPackageId() {
        return active ? currentPackageId : null;
    }

    /**
     * Opens the session's game again (from its shortcut prompt).
     */
    public static void launchGame() {
        String packageId = getCurrentPackageId();
        if (packageId != null) {
            GameManager.getInstance().launchGameById(packageId, 1);
        }
    }
}
