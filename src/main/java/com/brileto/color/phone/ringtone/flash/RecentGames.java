package com.brileto.color.phone.ringtone.flash;

import com.bravoria.gamecenter.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The games of the game center that were played, last played first (play times kept by GamePlayTimeStore).
 */
public class RecentGames {

    public static List<Game> loadRecentGames() {
        final List<Game> recent = new ArrayList<>();
        for (Game game : Game.loadGames()) {
            if (GamePlayTimeStore.getLastPlayTime(game) >= 0) {
                recent.add(game);
            }
        }
        Collections.sort(recent, (a, b) -> Long.compare(GamePlayTimeStore.getLastPlayTime(b), GamePlayTimeStore.getLastPlayTime(a)));
        return recent;
    }

    public static List<Game> getRecentGames() {
        return loadRecentGames();
    }
}
