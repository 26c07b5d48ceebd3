package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * A folder on the desktop or in the dock: its title and the shortcuts it holds, with listeners
 * that the open folder view registers.
 */
public class FolderInfo extends ItemInfo {

    /** Flag: the folder's apps were sorted into it by category. */
    public static final int FLAG_AUTO_CATEGORY = 8;

    public final ArrayList<ShortcutInfo2> contents = new ArrayList<>();
    public int category;
    public int page;
    public int pageIndex;

    private final ArrayList<FolderListener> listeners = new ArrayList<>();

    public interface FolderListener {
        void onItemAdded(FolderInfo info, ShortcutInfo2 item);

        void onItemRemoved(FolderInfo info, ShortcutInfo2 item);

        void onItemsChanged(FolderInfo info);

        void onFolderNameChanged(FolderInfo info, CharSequence newName);
    }

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
        spanX = 1;
        spanY = 1;
    }

    public void add(ShortcutInfo2 item) {
        addItem(item);
    }

    public void addItem(ShortcutInfo2 item) {
        contents.add(item);
        item.container = id;
        item.containerId = id;
        for (FolderListener l : new ArrayList<>(listeners)) {
            l.onItemAdded(this, item);
        }
        itemsChanged();
    }

    public void remove(ShortcutInfo2 item) {
        if (contents.remove(item)) {
            for (FolderListener l : new ArrayList<>(listeners)) {
                l.onItemRemoved(this, item);
            }
            itemsChanged();
        }
    }

    /** Puts item in place of the content with the same component, or adds it. */
    public void replaceItem(ShortcutInfo2 item) {
        for (int i = 0; i < contents.size(); i++) {
            ShortcutInfo2 cur = contents.get(i);
            if (cur.getComponentName() != null && cur.getComponentName().equals(item.getComponentName())) {
                contents.set(i, item);
                itemsChanged();
                return;
            }
        }
        addItem(item);
    }

    /** Adds back an item that was taken out of the folder (at its old rank when it fits). */
    public void restoreItem(ShortcutInfo2 item) {
        int rank = Math.max(0, Math.min(item.rank, contents.size()));
        contents.add(rank, item);
        item.container = id;
        for (FolderListener l : new ArrayList<>(listeners)) {
            l.onItemAdded(this, item);
        }
        itemsChanged();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (FolderListener l : new ArrayList<>(listeners)) {
            l.onFolderNameChanged(this, title);
        }
    }

    public void itemsChanged() {
        for (FolderListener l : new ArrayList<>(listeners)) {
            l.onItemsChanged(this);
        }
    }

    public void addListener(FolderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    public boolean hasCategory(int c) {
        return (category & c) != 0;
    }

    public boolean isFlagSet(int flag) {
        return hasFlag(flag);
    }

    /** A folder of games: its category has the games bit. */
    public boolean isGameFolder() {
        return hasCategory(16);
    }

    @Override
    public void writeToValues(Context context, ContentValues values) {
        super.writeToValues(context, values);
        values.put(AppsContract.Favorites.CATEGORY, category);
    }

    @Override
    public void unbind() {
        super.unbind();
        listeners.clear();
    }
}
