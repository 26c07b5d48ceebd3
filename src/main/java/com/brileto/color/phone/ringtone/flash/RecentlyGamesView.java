/*
 * Horizontal strip of recently played games, fed a List<Game> payload that bindItem wraps into
 * GameListEntry rows for a GameGridAdapter. Once the view has been detached, each later attach
 * calls refreshIfChanged, which compares the stored list with RecentGames.getRecentGames() and
 * rebinds when they differ.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;
import java.util.List;

public class RecentlyGamesView extends GameItemView {
    private GameGridAdapter adapter;

    private List<Game> games;

    public RecentlyGamesView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.recently_games_layout, this);
        RecyclerView recyclerView = findViewById(R.id.recently_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new GameGridAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindItem() {
        if (item == null || item.getPayload() == null) {
            return;
        }
        games = (List<Game>) item.getPayload();
        adapter.setItems(getData());
    }

    private List<GameListEntry> getData() {
        List<GameListEntry> result = new ArrayList<>();
        // A null or empty games list gives the adapter an empty list.
        if (games != null && !games.isEmpty()) {
            for (Game game : games) {
                result.add(new GameListEntry(2, game));
            }
        }
        return result;
    }

    /**
     * Starts true so the first attach does not refresh. Nothing sets it back to true, so after one
     * detach every later attach checks for changes.
     */
    private boolean attached = true;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            refreshIfChanged();
        }
    }

    public void refreshIfChanged() {
        // Does nothing until bindItem has supplied a non-empty list.
        if (games != null && !games.isEmpty()) {
            List<Game> newGames = RecentGames.getRecentGames();
            // Refreshes when the new list is non-empty and either longer or led by a different
            // package id. Old [A,B] against new [C,A,B] refreshes; the same size with the same
            // first entry does not, even if the later order differs.
            if (!newGames.isEmpty() && (games.size() < newGames.size() ||
                    !games.get(0).getPackageId().equals(newGames.get(0).getPackageId()))) {
                games = newGames;
                adapter.setItems(getData());
            }
        }
    }

    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view instanceof RecentlyGameItemView) {
                // Only RecentlyGameItemView children get the 4.3 dp left gap; every other edge is
                // zeroed.
                outRect.left = DimenUtils.dp(4.3f);
            } else {
                outRect.left = 0;
            }
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
