/*
 * Backs the game center list. Each GameListEntry's view type selects a view from
 * GameItemViewFactory, and binding hands the entry to GameItemView.setItem. For types 1 to 5 the
 * adapter replaces the row's layout params so it spans every column of a
 * StaggeredGridLayoutManager. The list is held by reference: setItems redraws everything, addItem
 * inserts one row with a change notice, and getItems returns that same list.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameListEntry> items = new ArrayList<>();

    private GameItemViewFactory viewFactory = new GameItemViewFactory();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameItemView itemView = viewFactory.createItemView(parent.getContext(), viewType);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // All five factory types become full-span rows; any other type keeps its existing params
        // and takes a single column.
        if (type == 2
                || type == 1
                || type == 3
                || type == 4
                || type == 5) {
            // The height the factory set is kept; WRAP_CONTENT is used only when no layout params
            // were set.
            ViewGroup.LayoutParams oldParams = holder.itemView.getLayoutParams();
            // Reusing the old height keeps the spacer's 10.7dp set by the factory. Width is always
            // forced to MATCH_PARENT.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    oldParams != null ? oldParams.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        ((GameItemView) holder.itemView).setItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setItems(List<GameListEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(int position, GameListEntry item) {
        // This changes the held list, so it must be resizable. Position must be between 0 and size
        // inclusive, or List.add throws IndexOutOfBoundsException.
        items.add(position, item);
        notifyItemInserted(position);
    }

    public List<GameListEntry> getItems() {
        return items;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
