package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The items the launcher shows: the shortcuts on the pages, in the dock and in folders. */
public class LauncherModel {

    private final Launcher launcher;

    LauncherModel(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Every shortcut bound now: pages, dock, then folder contents. */
    public List<ShortcutInfo2> getAllItems() {
        List<ShortcutInfo2> items = new ArrayList<>();
        List<ViewGroup> containers = new ArrayList<>();
        for (int i = 0; i < launcher.getWorkspace().getPageCount(); i++) {
            containers.add((ViewGroup) launcher.getWorkspace().getPageAt(i));
        }
        containers.add(launcher.getHotseat());
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                Object tag = container.getChildAt(i).getTag();
                if (tag instanceof ShortcutInfo2) {
                    items.add((ShortcutInfo2) tag);
                } else if (tag instanceof FolderInfo) {
                    items.addAll(((FolderInfo) tag).contents);
                }
            }
        }
        return items;
    }

    /**
     * Writes the launchable apps into the apps table (intent, title, and the install time as its
     * modified time), which the search screen reads; apps gone since are dropped. Returns the
     * components the table listed before: the apps known at the last start.
     */
    Set<ComponentName> syncApps(List<AppInfo> apps) {
        ContentResolver resolver = launcher.getContentResolver();
        Set<ComponentName> known = new HashSet<>();
        Cursor cursor = resolver.query(AppsContract.Apps.CONTENT_URI, new String[]{AppsContract.Apps.INTENT}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    ComponentName cn = Intent.parseUri(cursor.getString(0), 0).getComponent();
                    if (cn != null) {
                        known.add(cn);
                    }
                } catch (URISyntaxException e) {
                    // A row this launcher did not write: its app counts as new.
                }
            }
            cursor.close();
        }
        resolver.delete(AppsContract.Apps.CONTENT_URI, null, null);
        for (AppInfo app : apps) {
            ContentValues values = new ContentValues();
            values.put(AppsContract.Apps.INTENT, app.intent.toUri(0));
            values.put(AppsContract.Apps.TITLE, app.title == null ? null : app.title.toString());
            values.put(AppsContract.Apps.MODIFIED, app.firstInstallTime);
            resolver.insert(AppsContract.Apps.CONTENT_URI, values);
        }
        return known;
    }

    /** Shows the changed items again (on the main thread): each icon view of them is rebound. */
    public void updateItems(final Launcher launcher, final List<ShortcutInfo2> items, int flags) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (final ShortcutInfo2 info : items) {
                    View view = launcher.getWorkspace().mapOverItems(new Workspace.ItemOperator() {
                        @Override
                        public boolean evaluate(ItemInfo item, View v) {
                            return item == info;
                        }
                    });
                    if (view == null) {
                        view = launcher.getHotseat().findViewWithTag(info);
                    }
                    launcher.updateItemView(info, view instanceof BubbleTextView ? (BubbleTextView) view : null);
                }
            }
        });
    }

    // ---- folders (part dragdrop) ----

    /** The shortcuts of the pages and the dock, and with withFolders those in folders too. */
    public List<ShortcutInfo2> getAllShortcuts(boolean withFolders) {
        List<ShortcutInfo2> items = new ArrayList<>();
        for (ShortcutInfo2 info : getAllItems()) {
            if (withFolders || info.container == ItemInfo.CONTAINER_DESKTOP
                    || info.container == ItemInfo.CONTAINER_HOTSEAT) {
                items.add(info);
            }
        }
        return items;
    }

    /** Puts items on the desktop, each in the first free cell (flags: how they were added). */
    public void addItemsToContainer(Launcher launcher, List<ShortcutInfo2> items, int flags) {
        for (ShortcutInfo2 info : items) {
            launcher.addToDesktop(info);
        }
    }
}
