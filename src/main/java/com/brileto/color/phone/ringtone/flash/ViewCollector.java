package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.util.List;

/**
 * Gathers the item views of a grid's first row (the row an ad takes) into a list; it picks none,
 * so a search with it goes over every view.
 */
public class ViewCollector implements Workspace.ItemOperator {
    private final CellLayout layout;
    private final List<View> views;

    public ViewCollector(CellLayout layout, List<View> views) {
        this.layout = layout;
        this.views = views;
    }

    @Override
    public boolean evaluate(ItemInfo info, View view) {
        if (view.getParent() == layout && view.getLayoutParams() instanceof CellLayout.LayoutParams
                && ((CellLayout.LayoutParams) view.getLayoutParams()).cellY == 0) {
            views.add(view);
        }
        return false;
    }
}
