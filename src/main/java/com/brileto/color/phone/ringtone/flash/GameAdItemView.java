/*
 * Builds a four-column grid into the game item view once, at construction. Each bind wraps the
 * bound item's games as type-4 list entries and gives that list to the grid's adapter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The game center's "more games" section (entry type 4, payload List<Game>): the games in a grid of
 * four columns, each a tile that opens its game.
 */
public class GameAdItemView extends GameItemView {

    static final int COLUMNS = 4;

    private final GameGridAdapter adapter = new GameGridAdapter();

    public GameAdItemView(Context context) {
        super(context);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // Nested scrolling is off, so the grid does not take part in its parent's nested scroll.
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindItem() {
        List<GameListEntry> entries = new ArrayList<>();
        // A null item or a null payload gives the adapter an empty list.
        if (item != null && item.getPayload() != null) {
            for (Game game : (List<Game>) item.getPayload()) {
                // Each tile is tagged 4, the same entry type as this section.
                entries.add(new GameListEntry(4, game));
            }
        }
        adapter.setItems(entries);
    }
}
