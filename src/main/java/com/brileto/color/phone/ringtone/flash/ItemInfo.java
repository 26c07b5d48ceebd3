/*
 * Holds one desktop item's place, size, title, user and flag bits, and turns them into
 * favourites-table column values with writeToValues, which ItemBinder then stamps with MODIFIED
 * and inserts or updates. The base getIntent returns null, so a plain ItemInfo has no target
 * component, package or key; subclasses that return an intent get all three derived from it.
 * id/itemId and container/containerId are pairs that ItemBinder always sets together.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * An item of the desktop model: one row of the favourites table. itemType 0 is an app, 2 a
 * folder, 4/5 a widget (5 its placeholder), 6 a feature shortcut (AppShortcutInfo).
 */
public class ItemInfo {

    /**
     * Values of the ITEM_TYPE column; ItemBinder.loadItems skips rows whose type is none of these.
     */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    public static final int ITEM_TYPE_WIDGET_PLACEHOLDER = 5;
    public static final int ITEM_TYPE_FEATURE = 6;

    /** Container ids: the desktop pages and the dock. */
    public static final long CONTAINER_DESKTOP = -100;
    /**
     * Negative container ids mark top-level places; ItemBinder.loadItems treats a container of 0
     * or more as the id of the folder holding the item.
     */
    public static final long CONTAINER_HOTSEAT = -101;

    /**
     * An id equal to NO_ID means the item has no table row yet, so ItemBinder.saveItem inserts
     * instead of updating.
     */
    public static final long NO_ID = -1;

    public long id = NO_ID;
    public long itemId = NO_ID;
    public int itemType;
    public long container = NO_ID;
    public long containerId = NO_ID;
    /**
     * Place fields start at -1 (not placed) and the span at one cell until the item is placed or
     * loaded.
     */
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public int rank;
    public CharSequence title;
    public CharSequence label;
    public CharSequence contentDescription;
    public BindOptions user = BindOptions.getDefault();
    public int flags;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        // A field-by-field copy; title, label, contentDescription and user are shared references,
        // not duplicated.
        copyFrom(info);
    }

    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemId = info.itemId;
        itemType = info.itemType;
        container = info.container;
        containerId = info.containerId;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        rank = info.rank;
        title = info.title;
        label = info.label;
        contentDescription = info.contentDescription;
        user = info.user;
        flags = info.flags;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    /**
     * Prefers the component's package and falls back to the intent's own package when the intent
     * names no component.
     */
    public String getTargetPackage() {
        ComponentName cn = getTargetComponent();
        if (cn != null) {
            return cn.getPackageName();
        }
        Intent intent = getIntent();
        return intent == null ? null : intent.getPackage();
    }

    /** The key of the item's component and user, or null when it has none. */
    public ComponentKey getComponentKey() {
        // Null when there is no component, so getKey is null for every plain ItemInfo.
        ComponentName cn = getTargetComponent();
        return cn == null ? null : new ComponentKey(cn, user);
    }

    /** The item's key as text (component and user), or null when it has no component. */
    public String getKey() {
        ComponentKey key = getComponentKey();
        return key == null ? null : key.toString();
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set: with flags 0b0101, hasFlag(0b0110) is true because bit
        // 0b0100 overlaps.
        return (flags & flag) != 0;
    }

    public void setFlag(int flag, boolean set) {
        if (set) {
            flags |= flag;
        } else {
            // Clears only the bits of flag and leaves the others unchanged.
            flags &= ~flag;
        }
    }

    /** Writes the item's columns of the favourites table. */
    public void writeToValues(Context context, ContentValues values) {
        // Only these columns are written: id, itemId, containerId, minSpan, label,
        // contentDescription and user are not, so an update addresses the row through the id in
        // its URI.
        values.put(AppsContract.Favorites.ITEM_TYPE, itemType);
        values.put(AppsContract.Favorites.CONTAINER, container);
        values.put(AppsContract.Favorites.SCREEN, screenId);
        values.put(AppsContract.Favorites.CELLX, cellX);
        values.put(AppsContract.Favorites.CELLY, cellY);
        values.put(AppsContract.Favorites.SPANX, spanX);
        values.put(AppsContract.Favorites.SPANY, spanY);
        values.put(AppsContract.Favorites.RANK, rank);
        values.put(AppsContract.Favorites.TITLE, title == null ? null : title.toString());
        values.put(AppsContract.Favorites.FLAGS, flags);
    }

    /** Drops what the item holds of its views. */
    public void unbind() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") title=" + title + ")";
    }
}
