/*
 * Decides whether launcher items or icon views belong to named groups. A group key is resolved
 * through RemoteConfig to a list of strings, and each string is compared with an item in the way
 * that suits its type: feature ids for AppShortcutInfo, shortcut id or component for
 * ShortcutInfo2, and class name or component for AppInfo. The view-based helpers only look at
 * BubbleTextView icons and read their ShortcutInfo2, so any other view gives false.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * App filter for classify feature icon
 */

public class AppListFilter {

    /**
     * Stops at the first entry that matches; an unknown key gives an empty list and so false.
     */
    public static boolean matchesAppList(ItemInfo info, String appList) {
        List<String> appStrings = getAppListEntries(appList);
        for (String comparison : appStrings) {
            if (matchesItem(info, comparison)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesItem(ItemInfo info, String comparison) {
        if (info instanceof AppShortcutInfo) {
            if (comparison.startsWith("feature://")) {
                comparison = comparison.replace("feature://", "");
                return ((AppShortcutInfo) info).featureId == AppShortcutInfo.featureOf(comparison);
            }
            return false;
        } else if (info instanceof ShortcutInfo2) {
            ShortcutInfo2 shortcutInfo = (ShortcutInfo2) info;
            // Matches either the raw shortcut id or the short flattened component form, such as
            // "pkg/.Cls".
            return comparison.equals(shortcutInfo.getShortcutId())
                    || (shortcutInfo.getComponent() != null && comparison.equals(shortcutInfo.getComponent().flattenToShortString()));
        } else if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            ComponentName component = appInfo.componentName;
            // An AppInfo matches on its full class name or on the short flattened form; a null
            // component never matches.
            return component != null && (comparison.equals(component.getClassName()) || comparison.equals(component.flattenToShortString()));
        }
        return false;
    }

    public static boolean isHiddenApp(AppEntry appEntry, String key) {
        return appEntry.contains(key);
    }

    private static List<String> getAppListEntries(String key) {
        // RemoteConfig may return null, and that is turned into an empty list so callers can loop
        // without checking.
        List<String> appStrings = RemoteConfig.getList("Application", "AppLists", key);
        if (appStrings == null) {
            appStrings = new ArrayList<>();
        }
        return appStrings;
    }

    /**
     * @return true if an ComponentName matches the view's ComponentInfo.
     */
    public static boolean isInComponentList(List<ComponentName> components, View view) {
        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            ShortcutInfo2 infoObj = textView.getShortcutInfo();
            // An empty components list gives false; each entry is compared through
            // ComponentKeyBuilder.matches, not equals.
            if (infoObj != null && infoObj.getComponent() != null && matchesComponent(components, infoObj)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesComponent(List<ComponentName> components, ShortcutInfo2 androidShortcutInfo) {
        for (ComponentName component : components) {
            if (ComponentKeyBuilder.matches(component, androidShortcutInfo.getComponent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the view's shortcut is an AppShortcutInfo with the given feature id.
     */
    public static boolean hasShortcutId(View view, int apkId) {
        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            ShortcutInfo2 infoObj = textView.getShortcutInfo();
            if (infoObj != null && infoObj instanceof AppShortcutInfo) {
                return apkId == ((AppShortcutInfo) infoObj).featureId;
            }
        }
        return false;
    }

    /**
     * @return true if the view's shortcut id equals the given key.
     */
    public static boolean hasShortcutKey(View view, String key) {
        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            ShortcutInfo2 infoObj = textView.getShortcutInfo();
            // TextUtils.equals treats two nulls as equal, so a null key matches a shortcut whose
            // id is also null.
            if (infoObj != null && TextUtils.equals(infoObj.getShortcutId(), key)) {
                return true;
            }
        }
        return false;
    }
}
