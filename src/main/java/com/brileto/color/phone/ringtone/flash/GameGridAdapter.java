/*
 * Feeds a RecyclerView from a list of GameListEntry values. Every cell is a RecentlyGameItemView,
 * and binding passes the entry at that position to the view through GameItemView.setItem. setItems
 * keeps the caller's list by reference and then redraws every row.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;
import java.util.List;

public class GameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameListEntry> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every entry type gets the same cell view even though
        // getItemViewType reports distinct types.
        RecentlyGameItemView itemView = new RecentlyGameItemView(parent.getContext());
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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

    static class ItemHolder extends RecyclerView.ViewHolder {

        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
