package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.bravoria.gamecenter.Game;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model writer: reads and writes the desktop items of the favourites table
 * (AppsContract.Favorites through model.LauncherProvider).
 */
public class ItemBinder {

    private final Context context;

    public ItemBinder(Context context) {
        this.context = context;
    }

    /** Inserts item at the given place and sets its id. */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.containerId = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.writeToValues(context, values);
        values.put(AppsContract.Favorites.MODIFIED, System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(AppsContract.Favorites.CONTENT_URI, values);
        if (uri != null) {
            item.id = ContentUris.parseId(uri);
            item.itemId = item.id;
        }
    }

    /** Writes the item's current place and values; inserts it when it has no row yet. */
    public static void saveItem(Context context, ItemInfo item) {
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, item.container, item.screenId, item.cellX, item.cellY);
            return;
        }
        ContentValues values = new ContentValues();
        item.writeToValues(context, values);
        values.put(AppsContract.Favorites.MODIFIED, System.currentTimeMillis());
        context.getContentResolver().update(ContentUris.withAppendedId(AppsContract.Favorites.CONTENT_URI, item.id),
                values, null, null);
    }

    public static void saveItem(Launcher launcher, ShortcutInfo2 item) {
        saveItem((Context) launcher, item);
    }

    public static void saveItem(Launcher launcher, FolderInfo folder) {
        saveItem((Context) launcher, folder);
    }

    /** Moves item to a place (and container). */
    public static void moveItem(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.containerId = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        saveItem(context, item);
    }

    public static void deleteItem(Context context, ItemInfo item) {
        if (item.id != ItemInfo.NO_ID) {
            context.getContentResolver().delete(ContentUris.withAppendedId(AppsContract.Favorites.CONTENT_URI, item.id),
                    null, null);
        }
        if (item instanceof FolderInfo) {
            context.getContentResolver().delete(AppsContract.Favorites.CONTENT_URI,
                    AppsContract.Favorites.CONTAINER + "=?", new String[]{String.valueOf(item.id)});
        }
    }

    public static void deleteItem(Launcher launcher, ShortcutInfo2 item) {
        deleteItem((Context) launcher, item);
    }

    /** Writes the ranks of a folder's contents (the order they are in) and their container. */
    public static void saveFolderContents(Context context, List<ShortcutInfo2> contents, long container, long screenId) {
        for (int i = 0; i < contents.size(); i++) {
            ShortcutInfo2 item = contents.get(i);
            item.rank = i;
            item.container = container;
            item.containerId = container;
            item.screenId = screenId;
            saveItem(context, item);
        }
    }

    /** Turns a component of this app on or off (PackageManager COMPONENT_ENABLED_STATE_*). */
    public static void setComponentEnabledSetting(Context context, ComponentName component, int state) {
        try {
            context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            android.util.Log.w("ItemBinder", "setComponentEnabledSetting failed: " + e);
        }
    }

    /** Stores the badge count of the desktop items of component; true when a row was updated. */
    public static boolean updateBadgeCount(Context context, ComponentName component, int count) {
        ContentValues values = new ContentValues();
        values.put(AppsContract.Favorites.BADGE, count);
        int n = context.getContentResolver().update(AppsContract.Favorites.CONTENT_URI, values,
                AppsContract.Favorites.INTENT + " LIKE ?",
                new String[]{"%component=" + component.flattenToShortString() + ";%"});
        return n > 0;
    }

    /** The id of the desktop item of feature featureId, or -1 when it is not on the desktop. */
    public long getFeatureItemId(int featureId) {
        for (ItemInfo item : loadItems()) {
            if (item instanceof AppShortcutInfo) {
                ComponentName cn = ((AppShortcutInfo) item).getTargetComponent();
                AppShortcutInfo feature = AppShortcutInfo.fromFeatureId(featureId);
                if (cn != null && feature.key != null && cn.getClassName().equals(feature.key)) {
                    return item.id;
                }
            }
        }
        return -1;
    }

    /** Whether item is the desktop shortcut of feature (its component names the feature's key). */
    private static boolean isFeature(ItemInfo item, AppShortcutInfo feature) {
        ComponentName cn = item instanceof AppShortcutInfo ? item.getTargetComponent() : null;
        return cn != null && feature.key != null && cn.getClassName().equals(feature.key);
    }

    /** Whether the feature of key is on the desktop, in the dock or in a folder. */
    public boolean isFeatureAdded(String key) {
        AppShortcutInfo feature = AppShortcutInfo.fromKey(key);
        for (ItemInfo item : loadItems()) {
            if (isFeature(item, feature)
                    || (item instanceof FolderInfo && findFeature(((FolderInfo) item).contents, feature))) {
                return true;
            }
        }
        return false;
    }

    private static boolean findFeature(List<ShortcutInfo2> contents, AppShortcutInfo feature) {
        for (ShortcutInfo2 s : contents) {
            if (isFeature(s, feature)) {
                return true;
            }
        }
        return false;
    }

    /** The folder that holds the shortcut of feature featureId, or null. */
    public FolderInfo getFeatureFolder(int featureId) {
        AppShortcutInfo feature = AppShortcutInfo.fromFeatureId(featureId);
        for (ItemInfo item : loadItems()) {
            if (item instanceof FolderInfo && findFeature(((FolderInfo) item).contents, feature)) {
                return (FolderInfo) item;
            }
        }
        return null;
    }

    /**
     * Puts the shortcut of a feature on the desktop: in the first free cell of page pageIndex or of
     * a later page, else of an earlier one, else of a new page; listener gets its view.
     */
    public void bindFeature(Launcher launcher, AppShortcutInfo info, int pageIndex, OnItemBindListener listener) {
        com.brileto.color.phone.ringtone.flash.desktop.Workspace workspace = launcher.getWorkspace();
        List<Long> order = new ArrayList<>(workspace.getScreenOrder());
        int from = Math.max(0, Math.min(pageIndex, order.size()));
        List<Long> pages = new ArrayList<>(order.subList(from, order.size()));
        pages.addAll(order.subList(0, from));
        int[] cell = new int[2];
        long screenId = -1;
        for (long id : pages) {
            if (id != com.brileto.color.phone.ringtone.flash.desktop.Workspace.ADD_SCREEN_ID
                    && workspace.getScreenWithId(id).findCellForSpan(cell, 1, 1)) {
                screenId = id;
                break;
            }
        }
        if (screenId == -1) {
            screenId = workspace.addNewScreen();
            workspace.getScreenWithId(screenId).findCellForSpan(cell, 1, 1);
        }
        addItemToDatabase(launcher, info, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        launcher.bindItem(info);
        android.view.View view = workspace.findIconView(info);
        if (view != null && listener != null) {
            listener.onItemBindComplete(view);
        }
    }

    /** All desktop items of the database; folders hold their contents. */
    public List<ItemInfo> loadItems() {
        List<ItemInfo> items = new ArrayList<>();
        Map<Long, FolderInfo> folders = new HashMap<>();
        List<ShortcutInfo2> inFolders = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(AppsContract.Favorites.CONTENT_URI, null, null, null,
                AppsContract.Favorites.CONTAINER + ", " + AppsContract.Favorites.RANK);
        if (c == null) {
            return items;
        }
        try {
            while (c.moveToNext()) {
                int type = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.ITEM_TYPE));
                ItemInfo item;
                if (type == ItemInfo.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    folder.category = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.CATEGORY));
                    item = folder;
                } else if (type == ItemInfo.ITEM_TYPE_APPLICATION || type == ItemInfo.ITEM_TYPE_FEATURE) {
                    ShortcutInfo2 shortcut = type == ItemInfo.ITEM_TYPE_FEATURE ? new AppShortcutInfo() : new ShortcutInfo2();
                    String intent = c.getString(c.getColumnIndexOrThrow(AppsContract.Favorites.INTENT));
                    try {
                        shortcut.intent = intent == null ? null : Intent.parseUri(intent, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    if (shortcut instanceof AppShortcutInfo && shortcut.intent != null) {
                        // A feature icon: made again from its key ("feature"/key), with the shortcut intent it starts.
                        shortcut = AppShortcutInfo.forFeature(shortcut.intent.getComponent().getClassName());
                    }
                    if (shortcut.intent != null && CallScreenWidget.ACTION_LAUNCH_GAME.equals(shortcut.intent.getAction())) {
                        // A game of the game center: made again from the game list (dropped when the game left it).
                        shortcut = gameShortcut(shortcut.intent.getStringExtra(CallScreenWidget.EXTRA_GAME_ID), shortcut);
                    }
                    item = shortcut;
                } else if (type == ItemInfo.ITEM_TYPE_APPWIDGET) {
                    String provider = c.getString(c.getColumnIndexOrThrow(AppsContract.Favorites.APPWIDGET_PROVIDER));
                    item = new AppWidgetItem(c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.APPWIDGET_ID)),
                            provider == null ? null : ComponentName.unflattenFromString(provider));
                } else if (type == ItemInfo.ITEM_TYPE_WIDGET_PLACEHOLDER) {
                    // The launcher's own widget (the weather clock): its view comes from the layout.
                    item = new ItemInfo();
                } else {
                    continue;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow(AppsContract.Favorites._ID));
                item.itemId = item.id;
                item.itemType = type;
                item.title = c.getString(c.getColumnIndexOrThrow(AppsContract.Favorites.TITLE));
                item.container = c.getLong(c.getColumnIndexOrThrow(AppsContract.Favorites.CONTAINER));
                item.containerId = item.container;
                item.screenId = c.getLong(c.getColumnIndexOrThrow(AppsContract.Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.SPANY));
                item.rank = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.RANK));
                item.flags = c.getInt(c.getColumnIndexOrThrow(AppsContract.Favorites.FLAGS));
                if (item instanceof FolderInfo) {
                    folders.put(item.id, (FolderInfo) item);
                    items.add(item);
                } else if (item.container >= 0) {
                    inFolders.add((ShortcutInfo2) item);
                } else {
                    items.add(item);
                }
            }
        } finally {
            c.close();
        }
        for (ShortcutInfo2 s : inFolders) {
            FolderInfo f = folders.get(s.container);
            if (f != null) {
                f.contents.add(s);
            }
        }
        return items;
    }

    /** The desktop shortcut of the listed game gameId, else fallback. */
    private static ShortcutInfo2 gameShortcut(String gameId, ShortcutInfo2 fallback) {
        for (Game game : Game.loadGames()) {
            if (game.getPackageId().equals(gameId)) {
                return new CallScreenWidget(game);
            }
        }
        return fallback;
    }

    /** The id of the weather clock widget on the desktop, or -1 when it is not there. */
    public long getClockWeatherItemId() {
        for (ItemInfo item : loadItems()) {
            if (item.itemType == ItemInfo.ITEM_TYPE_WIDGET_PLACEHOLDER) {
                return item.id;
            }
        }
        return -1;
    }

    public FolderInfo getFolderById(long id) {
        for (ItemInfo item : loadItems()) {
            if (item instanceof FolderInfo && item.id == id) {
                return (FolderInfo) item;
            }
        }
        return null;
    }

    /** PagedView's "no page": load again and stay on the page shown. */
    static final int INVALID_RESTORE_PAGE = -1001;

    /**
     * The app-list setting (AppEntryList.isLongPressEnabled: every app listed, whatever the app
     * filter says) that the launcher's apps were loaded with; null until they are loaded or after
     * applyLayout forgot them.
     */
    private Boolean override;

    public Boolean getOverride() {
        return override;
    }

    /** The loader reports the app-list setting it loaded the apps with. */
    void onAppsLoaded(boolean alwaysAddApps) {
        override = alwaysAddApps;
    }

    /**
     * Forgets what was loaded before the next load: the app list (and its setting) when
     * resetAllApps; the desktop is bound anew by every load (setIndex), whatever resetWorkspace.
     */
    public void applyLayout(boolean resetAllApps, boolean resetWorkspace) {
        if (resetAllApps) {
            override = null;
        }
    }

    /**
     * Loads the apps and the desktop again into the running launcher (on the main thread) and
     * shows page; INVALID_RESTORE_PAGE keeps the page it shows.
     */
    public void setIndex(final int page) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher == null || launcher.getWorkspace() == null) {
                    return;
                }
                int shown = launcher.getWorkspace().getCurrentPage();
                launcher.bindWorkspace();
                launcher.getWorkspace().setCurrentPage(page == INVALID_RESTORE_PAGE ? shown : page);
            }
        });
    }

    /** Told when an item's view has been bound on the desktop. */
    public interface OnItemBindListener {
        void onItemBindComplete(android.view.View view);
    }
}
