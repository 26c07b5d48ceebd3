package com.brileto.color.phone.ringtone.flash;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderPromotionContentView;

/**
 * Puts each game of the list into the folder promotion grid (FolderPromotionContentView.bindGameView),
 * reusing the grid's icons from firstIndex on.
 */
public class GameListPopulator implements ListUtils.IndexedAction<Game> {
    private final FolderPromotionContentView view;
    private final int firstIndex;
    private final int stage;
    private final int count;

    public GameListPopulator(FolderPromotionContentView view, int firstIndex, int stage, int count) {
        this.view = view;
        this.firstIndex = firstIndex;
        this.stage = stage;
        this.count = count;
    }

    @Override
    public void run(int index, Game game) {
        view.bindGameView(firstIndex, true, stage, count, index, game);
    }
}
