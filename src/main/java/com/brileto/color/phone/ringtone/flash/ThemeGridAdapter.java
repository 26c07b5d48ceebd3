/*
 * Supplies grid rows built by an ItemViewFactory2 and binds them through the parent adapter's
 * bindHolder. Each row's view type is read from the ItemData at that position, and createView
 * passes that number to the factory. Before binding, rows of type 1, 2 or 3 are given layout
 * params that span every column of a StaggeredGridLayoutManager.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class ThemeGridAdapter extends GenericRecyclerAdapter {

    public ItemViewFactory2 factory = new ItemViewFactory2();

    @Override // GenericRecyclerAdapter#createView
    protected View createView(ViewGroup parent, int viewType) {
        return createBaseItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BindingViewHolder) holder, position);
    }

    protected BaseItemView createBaseItemView(ViewGroup parent, int viewType) {
        return factory.createItemView(parent.getContext(), viewType);
    }

    @Override // GenericRecyclerAdapter#bindHolder
    public void bindHolder(BindingViewHolder holder, int position) {
        final int listItemType = getItemViewType(position);
        // For these types the params are rebuilt on each bind; other types keep whatever layout
        // params their view already carries.
        if (listItemType == 1
                || listItemType == 2
                || listItemType == 3) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }

        super.bindHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be an ItemData, or this cast throws.
        ItemData itemData = (ItemData) getItem(position);
        return itemData.getViewType();
    }
}
