package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bravoria.gamecenter.Game;

import java.util.List;

/**
 * The icons of the game center's games (remote list Application/GameCenter/GameRecommend),
 * downloaded once into a picture cache of their own (files/game_icons, one file per URL), so that
 * a game's shortcut prompt and its desktop shortcut show the icon without the network. A game gets
 * a shortcut only when its icon is there. The theme pictures' cache is not used: a config change
 * empties it.
 */
public class GameIconLoader {

    private static ThemeImageCache icons() {
        return new ThemeImageCache("game_icons");
    }

    /** Downloads, off the main thread, the icons of the listed games that are not cached yet. */
    public static void preload() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<Game> games;
                try {
                    games = Game.loadGames();
                } catch (RuntimeException e) {
                    // One bad entry loses the whole list (Game.loadGames).
                    Logger.error("GameIconLoader", "game list: " + e);
                    return;
                }
                ThemeImageCache cache = icons();
                for (Game game : games) {
                    String url = game.getIconUrl();
                    if (!TextUtils.isEmpty(url) && !cache.isCached(url)) {
                        cache.fetch(url);
                    }
                }
            }
        });
    }

    /** Whether the game's icon is cached, so that a shortcut can show it. */
    public static boolean canCreateShortcut(Game game) {
        return game != null && !TextUtils.isEmpty(game.getIconUrl())
                && icons().isCached(game.getIconUrl());
    }

    /** The game's cached icon, or null when it has not been downloaded. */
    public static Bitmap loadIcon(Game game) {
        if (!canCreateShortcut(game)) {
            return null;
        }
        return icons().getBitmap(game.getIconUrl());
    }
}
