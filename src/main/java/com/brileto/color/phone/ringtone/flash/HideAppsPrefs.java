/*
 * Gives static access to one named preferences store holding the hide-apps state: the hidden and
 * newly installed package lists, first-use and guide progress, and the password flag and pattern.
 * Package lists are stored as single strings through ListSerializer, so every change reads, edits
 * and writes back the whole list. applyHiddenSelection compares a new selection with the stored
 * hidden list and applies hiding through the launcher's views and model. It hands unhiding to a
 * background task and then stores the new list. A remote-config salt is also loaded when the class
 * initialises.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HideAppsPrefs {
    public static final String md5Salt;
    public static boolean showNewInstallSection = false;
    private static final PreferencesProvider prefs;

    public static boolean isFirstUse() {
        return prefs.getBoolean("first_use_hide_feature", true);
    }

    public static void clearFirstUse() {
        prefs.putBoolean("first_use_hide_feature", false);
    }

    static {
        // Both fields are set once when the class loads, so the first use of any static member
        // reaches remote config and the app context.
        md5Salt = RemoteConfig.getString("", "Application", "Md5Salt");
        prefs = PreferencesProvider.createNamed(AppContext2.getContext(), AppContextHolder.PREFS_NAME);
    }

    public static boolean isGuideDone() {
        // The guide counts as done once the stored page reaches 100. The default of 0 means not
        // done.
        return prefs.getInt("pref_key_hide_apps_guide_done_page", 0) >= 100;
    }

    public static int getGuideDonePage() {
        return prefs.getInt("pref_key_hide_apps_guide_done_page", 0);
    }

    public static void setGuideDonePage(int page) {
        prefs.putInt("pref_key_hide_apps_guide_done_page", page);
    }

    public static List<String> getHiddenPackages() {
        return ListSerializer.deserialize(prefs.getString("hidden_packages", ""));
    }

    /**
     * null is ignored and leaves the stored list unchanged, while an empty list is written.
     */
    public static void setHiddenPackages(List<String> list) {
        if (list != null) {
            prefs.putString("hidden_packages", ListSerializer.serialize(list));
        }
    }

    public static void unhidePackage(String str) {
        List<String> deserialize = ListSerializer.deserialize(prefs.getString("hidden_packages", ""));
        if (!TextUtils.isEmpty(str) && deserialize.contains(str)) {
            deserialize.remove(str);
            prefs.putString("hidden_packages", ListSerializer.serialize(deserialize));
        }
    }

    public static void forgetPackage(String str) {
        if (!TextUtils.isEmpty(str)) {
            removePackageFromKey(str, "hidden_packages");
            removePackageFromKey(str, "new_install_packages");
        }
    }

    /**
     * An exact match removes that one entry and stops. Otherwise every entry that parses as a
     * flattened ComponentName of the package is removed; for example, forgetting com.example drops
     * com.example/.Main. Entries that don't parse are kept.
     */
    static void removePackageFromKey(String packageName, String key) {
        List<String> deserialize = ListSerializer.deserialize(prefs.getString(key, ""));
        if (deserialize.contains(packageName)) {
            deserialize.remove(packageName);
            prefs.putString(key, ListSerializer.serialize(deserialize));
            return;
        }
        List<String> unhideList = new ArrayList<>();
        for (String flattened : deserialize) {
            ComponentName componentName = ComponentName.unflattenFromString(flattened);
            if (componentName != null && TextUtils.equals(componentName.getPackageName(), packageName)) {
                unhideList.add(flattened);
            }
        }
        if (unhideList.size() > 0) {
            deserialize.removeAll(unhideList);
            prefs.putString(key, ListSerializer.serialize(deserialize));
        }
    }

    /**
     * Recording starts only after the guide is done. Empty names and names already in the list are
     * skipped.
     */
    public static void addNewInstallPackage(String str) {
        if (isGuideDone()) {
            List<String> deserialize = ListSerializer.deserialize(prefs.getString("new_install_packages", ""));
            if (!TextUtils.isEmpty(str) && !deserialize.contains(str)) {
                deserialize.add(str);
                prefs.putString("new_install_packages", ListSerializer.serialize(deserialize));
            }
        }
    }

    static int getNewInstallCount() {
        return ListSerializer.deserialize(prefs.getString("new_install_packages", "")).size();
    }

    /**
     * Reads the list and then removes the key, so each recorded package is handed out by one call
     * only.
     */
    public static List<String> takeNewInstallPackages() {
        String string = prefs.getString("new_install_packages", "");
        prefs.remove("new_install_packages");
        return ListSerializer.deserialize(string);
    }

    public static void setPasswordEnabled(boolean enable) {
        prefs.putBoolean("hide_apps_password_enabled", enable);
    }

    public static boolean isPasswordEnabled() {
        return prefs.getBoolean("hide_apps_password_enabled", false);
    }

    public static void setPattern(String str) {
        prefs.putString("hide_apps_pattern", str);
    }

    public static String getPattern() {
        return prefs.getString("hide_apps_pattern", "");
    }

    /**
     * Checks whether the key is present, not what value it holds.
     */
    public static boolean hasPattern() {
        return prefs.contains("hide_apps_pattern");
    }

    public static void clearPattern() {
        prefs.remove("hide_apps_pattern");
    }

    /**
     * The stored list is read before the diff and written only afterwards, so the differ compares
     * against the previous selection.
     */
    public static void applyHiddenSelection(final Launcher launcher, List<String> list) {
        List<String> hidePackages = getHiddenPackages();
        new SelectionDiffer<>().diff(list, hidePackages, new SelectionDiffer.Callback<String>() {
            public void onHide(Collection<String> selection, Collection<String> added) {
                List<String> toHide = (List<String>) added;
                if (toHide != null) {
                    Analytics.logEvent("SmartFolder_HideApps_Add_Hide_Btnclicked", "HideAppNumber", "" + toHide.size());
                }
                applyHiddenPackages(launcher, toHide);
                launcher.onHiddenAppsChanged();
            }

            public void onUnhide(Collection<String> previous, Collection<String> removed) {
                final List<String> toUnhide = (List<String>) removed;
                if (toUnhide != null) {
                    Analytics.logEvent("SmartFolder_HideApps_Add_Hide_Btnclicked", "UnhideAppNumber", "" + toUnhide.size());
                }
                // Unhiding runs through ThreadUtils.execute and matches model items by their short
                // flattened component name.
                ThreadUtils.execute(new Runnable() {
                    public void run() {
                        List<ShortcutInfo2> unhideList = new ArrayList<>();
                        for (ShortcutInfo2 info : launcher.getModel().getAllItems()) {
                            ComponentName cn = info.getComponentName();
                            if (cn != null && toUnhide.contains(cn.flattenToShortString())) {
                                info.hiddenState = -100;
                                unhideList.add(info);
                            }
                        }
                        launcher.getModel().updateItems(launcher, unhideList, -2);
                    }
                });
            }
        });
        setHiddenPackages(list);
    }

    private static void applyHiddenPackages(Launcher launcher, List<String> list) {
        // The model's items are fetched once and then scanned for each hidden name. Matching items
        // are updated with a null view after the filtered views are handled.
        List<ShortcutInfo2> allItems = launcher.getModel().getAllItems();
        for (String unflattenFromString : list) {
            ComponentName componentName = ComponentName.unflattenFromString(unflattenFromString);
            // The filter collects matching views through launcher.applyFilter. Only views tagged
            // with a ShortcutInfo2 are updated, and a hiddenState of -101 also refreshes the
            // screen.
            ComponentNameFilter componentNameFilter = new ComponentNameFilter<>(7, true, componentName);
            launcher.applyFilter(componentNameFilter);
            List<BubbleTextView> matches = (List<BubbleTextView>) componentNameFilter.getMatches();
            for (BubbleTextView view : matches) {
                if (view.getTag() instanceof ShortcutInfo2) {
                    ShortcutInfo2 info = (ShortcutInfo2) view.getTag();
                    launcher.updateItemView(info, view);
                    if (info.hiddenState == -101) {
                        launcher.refreshScreen();
                    }
                }
            }
            for (ShortcutInfo2 info2 : allItems) {
                if (ComponentKeyBuilder.isSameComponent(componentName, info2.getComponentName())) {
                    launcher.updateItemView(info2, null);
                }
            }
        }
    }
}
