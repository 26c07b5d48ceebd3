package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * Tests of a desktop view's item (its tag) used by the view filters.
 */
public final class ItemMatchUtils {

    private ItemMatchUtils() {
    }

    private static ComponentName componentOf(View view) {
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ShortcutInfo2) {
            return ((ShortcutInfo2) tag).getComponentName();
        }
        if (tag instanceof AppInfo) {
            return ((AppInfo) tag).componentName;
        }
        return null;
    }

    /** Whether the view's app is one of componentNames. */
    public static boolean isInComponentList(List<ComponentName> componentNames, View view) {
        ComponentName cn = componentOf(view);
        return cn != null && componentNames != null && componentNames.contains(cn);
    }

    /** Whether the view's app activity has class name className. */
    public static boolean hasShortcutKey(View view, String className) {
        ComponentName cn = componentOf(view);
        return cn != null && TextUtils.equals(cn.getClassName(), className);
    }

    /** Whether the view's item is the feature (or the item) with id. */
    public static boolean hasShortcutId(View view, int id) {
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof AppShortcutInfo) {
            return ((AppShortcutInfo) tag).featureId == id;
        }
        return tag instanceof ItemInfo && ((ItemInfo) tag).id == id;
    }

    /** Whether the shortcut's title is label (ignoring case). */
    public static boolean matchesAppList(ShortcutInfo2 info, String label) {
        return info != null && info.title != null && label != null
                && label.equalsIgnoreCase(info.title.toString());
    }
}
