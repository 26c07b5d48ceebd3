package com.brileto.color.phone.ringtone.flash;

/**
 * The Lucky game's stages. Stage 1 opens with the first toy collected (toys 4 to 12 become
 * reachable) and stage 2 with the tenth (all 36); once open a stage stays open.
 */
public class LuckyStages {
    private static final String KEY_PREFIX = "pref_key_stage_unlocked_";

    public static boolean isUnlocked(int stage) {
        return Preferences2.getPrefs(LuckyFiles.PREFS).getBoolean(KEY_PREFIX + stage, false);
    }

    public static void unlock(int stage) {
        Preferences2.getPrefs(LuckyFiles.PREFS).putBoolean(KEY_PREFIX + stage, true);
    }
}
