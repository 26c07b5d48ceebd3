package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.bravoria.gamecenter.Game;

import java.util.Collections;
import java.util.List;

public class GameListItem implements ListItem {
    public List<Game> games;

    public GameListItem() {
        loadGames();
    }

    @Override
    public int getViewType() {
        return 35;
    }

    /**
     * Drops games whose package id equals the current package id. With 15 or more left, it keeps the
     * first 14, for example 20 becomes 14. The result is then shuffled.
     */
    private void loadGames() {
        games = Game.loadGames();
        for (int i = games.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(AdSession2.getCurrentPackageId(), games.get(i).getPackageId())) {
                games.remove(i);
            }
        }
        if (games.size() >= 15) {
            games = games.subList(0, 14);
        }
        Collections.shuffle(games);
    }
}
