package com.brileto.color.phone.ringtone.flash;

import com.bravoria.gamecenter.Game;

/**
 * The game center as the desktop's entries (smart folder, wind chime) use it: opening a game goes
 * through {@link GameManager}; entries and their sources are reported as game center events.
 */
public class GameCenter {

    private static final GameCenter INSTANCE = new GameCenter();

    public static GameCenter getInstance() {
        return INSTANCE;
    }

    /** from: where the game was opened (3 smart folder, 9 wind chime, ...). */
    public void openGame(Game game, int from) {
        GameManager.getInstance().launchGame(game, from);
    }

    /** The game center has games to offer (its remote list Application/GameCenter/GameRecommend). */
    public boolean isAvailable() {
        return !Game.loadGames().isEmpty();
    }

    public void reportEntry() {
        GameManager.getInstance().trackEvent("GameCenter_Entry");
    }

    public void trackSource(String source) {
        GameManager.getInstance().trackEvent("GameCenter_Source", "source", source);
    }
}
