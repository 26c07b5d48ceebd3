/*
 * Holds a list of ShortcutInfo2 items for a RecyclerView-backed list and tells subclasses through
 * onDataChanged after each change. Every mutator here changes the list and then calls
 * refresh(false), so items keep their insertion order. getItems and getEntries return the live
 * lists, so changes made through them skip refresh. Entry wraps an item with a type, position and
 * state for adapter rows.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ItemListController {
    protected final List<ShortcutInfo2> items = new ArrayList();
    protected AppSortComparators comparator;
    protected List<Entry> entries = new ArrayList();
    protected RecyclerView.Adapter adapter;

    protected abstract void onDataChanged();

    public int getItemCount() {
        return this.items.size();
    }

    public void clearItems() {
        this.items.clear();
        refresh(false);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public List<ShortcutInfo2> getItems() {
        return this.items;
    }

    public List<Entry> getEntries() {
        return this.entries;
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Sorting uses the comparator's item comparator and runs only when isUserChanged is true.
     * onDataChanged is called either way.
     */
    protected void refresh(boolean isUserChanged) {
        if (isUserChanged) {
            Collections.sort(this.items, this.comparator.getItemComparator());
        }
        onDataChanged();
    }

    public void setItems(List<ShortcutInfo2> items) {
        // The new items are copied into the existing list rather than kept by reference. When
        // nothing differs, the list is left alone and no refresh happens.
        if (itemsDiffer(this.items, items)) {
            this.items.clear();
            this.items.addAll(items);
            refresh(false);
        }
    }

    /**
     * Compares the lists by size, then element by element with equals, so order matters: [a, b]
     * against [b, a] fails at index 0 and counts as different.
     */
    private boolean itemsDiffer(List<ShortcutInfo2> lhs, List<ShortcutInfo2> rhs) {
        if (lhs.size() != rhs.size()) {
            return true;
        }
        for (int i = 0; i < lhs.size(); i++) {
            if (!lhs.get(i).equals(rhs.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void addItem(ShortcutInfo2 info) {
        this.items.add(info);
        refresh(false);
    }

    public void addItems(List<ShortcutInfo2> items) {
        this.items.addAll(items);
        refresh(false);
    }

    public static class Entry {
        public ShortcutInfo2 item = null;
        /**
         * The default of -1 marks an entry with no item position. State entries keep this default.
         */
        public int position = -1;
        public int state;
        public int type;

        public static Entry create(int type, ShortcutInfo2 item, int position) {
            Entry entry = new Entry();
            entry.state = 0;
            entry.type = type;
            entry.item = item;
            entry.position = position;
            return entry;
        }

        /**
         * Builds a row with only a type and state 2. Its item stays null and its position stays
         * -1.
         */
        public static Entry createState(int type) {
            Entry entry = new Entry();
            entry.state = 2;
            entry.type = type;
            return entry;
        }
    }
}
