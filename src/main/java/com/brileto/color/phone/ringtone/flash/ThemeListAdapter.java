/*
 * Builds the theme list as a flat sequence of typed ItemData and creates each row through
 * ItemViewFactory. refreshItems fills it with an optional campaign banner, then a divider, a
 * header and one row per theme for each category, and finally a footer. While binding, every row
 * other than a theme row gets full-span layout params so it crosses all columns of the staggered
 * grid.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.Iterator;

public class ThemeListAdapter extends GenericRecyclerAdapter {
    private ItemViewFactory itemViewFactory = new ItemViewFactory();

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BindingViewHolder) holder, position);
    }

    protected BaseItemView createItem(ViewGroup parent, int viewType) {
        return itemViewFactory.createView(parent.getContext(), viewType);
    }

    @Override
    public void bindHolder(BindingViewHolder holder, int position) {
        // Types 0, 2, 3 and 4 span all columns; type 1 theme rows keep their own params and occupy
        // a single column.
        int viewType = getItemViewType(position);
        boolean shouldExpand = false;
        switch (viewType) {
            case 0:
            case 2:
            case 3:
            case 4:
                shouldExpand = true;
                break;
        }
        if (shouldExpand) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
        super.bindHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return ((ItemData) getItem(position)).getViewType();
    }

    public void refreshItems() {
        // Rebuilds from scratch, so repeated calls do not duplicate rows.
        items.clear();
        CampaignConfig campaign = ThemeManager.getCampaign();
        // At most one banner is added: the first event whose window holds the current time, start
        // inclusive and end exclusive; none when the campaign's category flag is off.
        if (campaign != null) {
            if (campaign.category) {
                long origin = System.currentTimeMillis();
                for (CampaignBean event : campaign.events) {
                    if (origin >= DateUtil.toMillis(event.startTime) && origin < DateUtil.toMillis(event.endTime)) {
                        items.add(new ItemData(event, 4));
                        break;
                    }
                }
            }
        }
        for (ThemeCategory category : ThemeManager.getCategories()) {
            items.add(new ItemData("", 3));
            items.add(new ItemData(category, 0));
            // Each package name is resolved to its theme and wrapped with the category name as its
            // label.
            Iterator<String> it = category.packageNames.iterator();
            while (it.hasNext()) {
                ThemeConfig theme = ThemeManager.getTheme(it.next());
                LabeledItem item = new LabeledItem();
                item.item = theme;
                item.label = category.name;
                items.add(new ItemData(item, 1));
            }
        }
        items.add(new ItemData("", 2));
        if (!items.isEmpty()) {
            notifyDataSetChanged();
        }
    }
}
