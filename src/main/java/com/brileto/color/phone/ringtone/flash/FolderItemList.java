/*
 * Builds the flat entry list that a folder grid adapter displays, from two lists: all items, and a
 * selected subset that is also held in the item list. onDataChanged rebuilds entries from scratch.
 * When the selected section is shown and non-empty, a header, the selected entries and a second
 * header come first. The remaining items follow, then a closing entry, and any attached adapter is
 * notified. Each entry's type holds its own index in entries, while its position counts items
 * across both sections.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FolderItemList extends ItemListController {

    /**
     * The factories differ only in the state code they set. The adapter uses state as its view
     * type: 1 for the checkable cell, 3 for the checkable row, 4 for a header and 5 for the
     * footer.
     */
    public static class FolderEntry extends Entry {

        public static FolderEntry createItem(int position, ShortcutInfo2 item, int folderPosition) {
            FolderEntry entry = new FolderEntry();
            entry.state = 1;
            entry.type = position;
            entry.item = item;
            entry.position = folderPosition;
            return entry;
        }

        public static FolderEntry createSelectedItem(int position, ShortcutInfo2 item, int folderPosition) {
            FolderEntry entry = new FolderEntry();
            entry.state = 3;
            entry.type = position;
            entry.item = item;
            entry.position = folderPosition;
            return entry;
        }

        public static FolderEntry createHeader(int position) {
            FolderEntry entry = new FolderEntry();
            entry.state = 4;
            entry.type = position;
            entry.item = null;
            // A header carries no item, so its position is -1 and it is never counted as an item.
            entry.position = -1;
            return entry;
        }

        /**
         * Returns a plain Entry and sets neither item nor position.
         */
        public static Entry createFooter(int position) {
            Entry entry = new Entry();
            entry.state = 5;
            entry.type = position;
            return entry;
        }
    }

    protected final List<ShortcutInfo2> selectedItems = new ArrayList();

    public FolderItemList(Context context) {
        comparator = AppSortComparators.getInstance(context);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public int getOtherCount() {
        return items.size() - selectedItems.size();
    }

    /**
     * Items go into both lists, so getOtherCount, which is the difference of the two sizes, counts
     * only the unselected ones.
     */
    public void addSelectedItems(List<ShortcutInfo2> list) {
        selectedItems.addAll(list);
        items.addAll(list);
        refresh(false);
    }

    protected final void onDataChanged() {
        int itemIndex = 0;
        entries.clear();
        int entryIndex;
        // Example with selected [A], items [A, B] and the flag on: header at 0, A at 1 with
        // position 0, header at 2, B at 3 with position 1, footer at 4.
        if (HideAppsPrefs.showNewInstallSection && !selectedItems.isEmpty()) {
            entries.add(FolderEntry.createHeader(0));
            entryIndex = 1;
            for (ShortcutInfo2 item : selectedItems) {
                Entry createSelectedItem = FolderEntry.createSelectedItem(entryIndex, item, itemIndex);
                entries.add(createSelectedItem);
                itemIndex++;
                entryIndex++;
            }
            entries.add(FolderEntry.createHeader(entryIndex));
            entryIndex++;
        } else {
            entryIndex = 0;
        }
        if (!items.isEmpty()) {
            for (ShortcutInfo2 item2 : items) {
                // When the selected section is shown, its items were already listed above, so each
                // one appears only once.
                if (!(HideAppsPrefs.showNewInstallSection && selectedItems.contains(item2))) {
                    Entry createItem;
                    if (!HideAppsPrefs.showNewInstallSection) {
                        createItem = FolderEntry.create(entryIndex, item2, itemIndex);
                        itemIndex++;
                        entryIndex++;
                    } else {
                        createItem = FolderEntry.createItem(entryIndex, item2, itemIndex);
                        itemIndex++;
                        entryIndex++;
                    }
                    entries.add(createItem);
                }
            }
            // The kind of closing entry follows the same flag that chose the factory for each item
            // above.
            if (!HideAppsPrefs.showNewInstallSection) {
                entries.add(FolderEntry.createState(entryIndex));
            } else {
                entries.add(FolderEntry.createFooter(entryIndex));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the selected list before delegating, so getSelectedCount drops to zero along with
     * the item list.
     */
    public void clearItems() {
        selectedItems.clear();
        super.clearItems();
    }
}
