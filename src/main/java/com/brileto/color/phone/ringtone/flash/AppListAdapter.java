/*
 * Turns the controller's items into entries, one per item followed by a single state entry, then
 * asks the attached adapter, if any, to redraw.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class AppListAdapter extends ItemListController {

    public AppListAdapter(Context context) {
        comparator = AppSortComparators.getInstance(context);
    }

    @Override
    protected final void onDataChanged() {
        entries.clear();
        int i = 0;
        if (!items.isEmpty()) {
            for (ShortcutInfo2 item : items) {
                entries.add(Entry.create(i, item, i));
                i++;
            }
            // The trailing state entry is added only when there is at least one item, so an empty
            // item list leaves no entries at all.
            entries.add(Entry.createState(i));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
