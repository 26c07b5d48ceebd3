/*
 * Holds the identity of a deep shortcut (component, package, shortcut id and a BindOptions user
 * handle) and the static table of menu actions allowed for a workspace item. getActions picks an
 * action list by item type and, for type 0, by whether the target package is a system or updated
 * system app.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShortcutInfo {

    /**
     * getActions returns these lists themselves, not copies, so every caller shares the same list
     * objects.
     */
    private static List<String> ACTIONS_UNINSTALLABLE = new ArrayList<>(Arrays.asList(
            "REMOVE", "UNINSTALL", "APP_INFO"));
    private static List<String> ACTIONS_APP_INFO = new ArrayList<>(Arrays.asList(
            "REMOVE", "APP_INFO"));
    private static List<String> ACTIONS_UNPACK = new ArrayList<>(Arrays.asList(
            "REMOVE", "UNPACK"));
    private static List<String> ACTIONS_REMOVE_ONLY = new ArrayList<>(Collections.singletonList(
            "REMOVE"));

    private static PreferenceStore prefs = PreferenceStore.getInstance(AppContext.PREFS_MAIN);

    private ComponentName component;

    private String packageName;
    private String shortcutId;

    private BindOptions userHandle;

    ShortcutInfo(ComponentName component, String shortcutId, BindOptions userHandle) {
        this.component = component;
        this.shortcutId = shortcutId;
        // The package is taken from the component, so the component must not be null.
        this.packageName = component.getPackageName();
        this.userHandle= userHandle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    /**
     * Returns the same value as getShortcutId.
     */
    public String getShortcutKey() {
        return shortcutId;
    }

    public ComponentName getComponent() {
        return component;
    }

    public BindOptions getUserHandle() {
        return userHandle;
    }

    /**
     * Returns null for item types it does not list, and an empty list for a container whose type
     * is "all.apps".
     */
    public static List<String> getActions(ItemInfo itemInfo, Context context) throws PackageManager.NameNotFoundException {
        switch (itemInfo.itemType) {
            case 0:
                // Throws NameNotFoundException to the caller when the target package is not
                // installed.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(itemInfo.getTargetPackage(), 0);
                // Either system flag yields REMOVE and APP_INFO without UNINSTALL.
                if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    return ACTIONS_APP_INFO;
                } else {
                    return ACTIONS_UNINSTALLABLE;
                }
            case 2:
                return ACTIONS_UNPACK;

            case 6:
                // Type 6 items are the feature icons (AppShortcutInfo) or a ContainerItemInfo. A
                // null containerType throws on equals.
                if (!(itemInfo instanceof ContainerItemInfo)) {
                    return ACTIONS_REMOVE_ONLY;
                }
                String type = ((ContainerItemInfo) itemInfo).containerType;
                return type.equals("all.apps")? Collections.emptyList() : ACTIONS_REMOVE_ONLY;
            case 7:
                return ACTIONS_REMOVE_ONLY;

            default:
                return null;
        }
    }

}
