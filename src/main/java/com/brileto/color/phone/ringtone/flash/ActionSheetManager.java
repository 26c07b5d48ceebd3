/*
 * Builds the list of action-sheet entries for a component by wrapping one ShortcutInfo per
 * requested id in a ShortcutIntentFactory. It also picks the icon drawable for each entry by its
 * id. Failures while building entries or loading icons are logged and turned into an empty list or
 * a null icon rather than thrown.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionSheetManager {
    private Context context;

    public ActionSheetManager(Context context) {
        this.context = context;
    }

    public List<ShortcutIntentFactory> getShortcuts(ComponentName componentName, List<String> shortcutIds, BindOptions callback) {
        return queryShortcuts(componentName, shortcutIds, callback);
    }

    public Drawable getIcon(ShortcutIntentFactory shortcut) {
        Drawable icon = null;
        try {
            // Ids other than the four known ones fall back to the same drawable as REMOVE; if
            // loading throws one of the caught exceptions the method returns null, so callers must
            // handle a missing icon.
            switch (shortcut.getShortcutId()) {
                case "APP_INFO":
                    icon = ContextCompat.getDrawable(context, R.drawable.zm);
                    break;
                case "REMOVE":
                    icon = ContextCompat.getDrawable(context, R.drawable.zn);
                    break;
                case "UNINSTALL":
                    icon = ContextCompat.getDrawable(context, R.drawable.zo);
                    break;
                case "UNPACK":
                    icon = ContextCompat.getDrawable(context, R.drawable.zp);
                    break;
                default:
                    icon = ContextCompat.getDrawable(context, R.drawable.zn);
                    break;
            }
        } catch (SecurityException | IllegalStateException e) {
            Logger.error("ActionSheetManager", "Failed to get shortcut icon" + e);
        }
        return icon;
    }

    private List<ShortcutInfo> createRawShortcuts(ComponentName componentName, List<String> shortcutIds, BindOptions callback) {
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Produces one entry per id in list order; duplicate ids yield duplicate entries, and an
        // empty list yields none.
        for (String id : shortcutIds) {
            ShortcutInfo shortcutInfo = new ShortcutInfo(componentName, id, callback);
            shortcuts.add(shortcutInfo);
        }
        return shortcuts;
    }

    private List<ShortcutIntentFactory> queryShortcuts(ComponentName componentName, List<String> shortcutIds, BindOptions callback) {

        List<ShortcutInfo> shortcuts = null;

        try {
            shortcuts = createRawShortcuts(componentName, shortcutIds, callback);
        } catch (SecurityException | IllegalStateException e) {
            Logger.error("ActionSheetManager", "Failed to query for shortcuts" + e);
        }

        // On failure the result is Collections.emptyList(), which is immutable, while success
        // gives a mutable ArrayList sized to the shortcut count; callers should not add to the
        // result.
        List<ShortcutIntentFactory> factories = shortcuts == null
                ? Collections.<ShortcutIntentFactory>emptyList()
                : new ArrayList<ShortcutIntentFactory>(shortcuts.size());
        if (shortcuts != null) {
            for (ShortcutInfo si : shortcuts) {
                factories.add(new ShortcutIntentFactory(si));
            }
        }
        return factories;
    }
}
