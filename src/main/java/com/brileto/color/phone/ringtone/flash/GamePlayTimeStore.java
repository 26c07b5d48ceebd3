/*
 * Saves and reads launch timestamps in the game-center preference store. GameManager calls
 * recordPlayTime at the end of each startGameActivity, which writes one overall time and one time
 * per package id.
 */
package com.brileto.color.phone.ringtone.flash;

import com.bravoria.gamecenter.Game;

public class GamePlayTimeStore {
    static void recordPlayTime(Game game) {
        PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        preferences.putLong("PREF_KEY_LAST_PLAY_TIME_ALL", System.currentTimeMillis());
        preferences.putLong("PREF_KEY_LAST_PLAY_TIME_PREFIX" + game.getPackageId(), System.currentTimeMillis());
    }

    public static long getLastPlayTime(Game game) {
        PreferenceStore preferences = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        // Returns -1 when this game has never been recorded.
        return preferences.getLong("PREF_KEY_LAST_PLAY_TIME_PREFIX" + game.getPackageId(), -1);
    }
}
