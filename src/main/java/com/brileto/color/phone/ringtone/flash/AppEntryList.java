/*
 * Keeps an in-memory list of app entries and keeps it in step with package changes. Entries enter
 * through addAppIfVisible, which drops a second entry for the same component and user and applies
 * the optional AppFilter unless isLongPressEnabled reports true. loadPackageApps and
 * updatePackageApps build entries for one package and user from ShortcutLoader's activity list.
 * allApps and appsCopy receive the same additions, but disabling and package updates remove
 * entries only from allApps, so the two lists can drift apart. Entries taken out go to
 * disabledApps and refreshed ones to updatedApps, and both lists grow until clearAll empties all
 * four.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppEntryList {

    /**
     * Main list, in insertion order. Every removal in this class happens here, and the duplicate
     * check in addAppIfVisible looks only at this list.
     */
    public ArrayList<AppInfo> allApps = new ArrayList<>(42);

    /**
     * Gets every entry added to allApps, but disablePackageApps and updatePackageApps never remove
     * from it, so it can keep entries that allApps no longer holds.
     */
    public ArrayList<AppInfo> appsCopy = new ArrayList<>(42);

    /**
     * Entries moved out of allApps by disablePackageApps or updatePackageApps; only clearAll
     * empties it.
     */
    public ArrayList<AppInfo> disabledApps = new ArrayList<>();

    /**
     * Existing entries refreshed by updatePackageApps; only clearAll empties it, so an app updated
     * twice appears twice.
     */
    public ArrayList<AppInfo> updatedApps = new ArrayList<>();

    private AppFilter filter;
    private AppLabelResolver model;

    /**
     * A null filter lets every app in. The model is passed to each new AppInfo and is told about
     * cleared, refreshed and removed entries.
     */
    public AppEntryList(
            AppLabelResolver model,
            AppFilter filter) {
        this.model = model;
        this.filter = filter;
    }

    public void addAppIfVisible(AppInfo appInfo, boolean addIfFiltered) {
        ComponentName component = appInfo.componentName;
        // A true addIfFiltered skips the filter, so a component the filter rejects is still added.
        if (addIfFiltered || filter == null || filter.accept(component)) {
            // Duplicates are judged by component plus user, so the same component under two users
            // gives two entries. An app already in allApps is not added to appsCopy either.
            if (!containsApp(allApps, component, appInfo.user)) {
                allApps.add(appInfo);
                appsCopy.add(appInfo);
            }
        }
    }

    public static boolean isLongPressEnabled()
    {
        boolean legacyVersion = LauncherApplication.isLegacyVersion();
        boolean longPressConfigured = RemoteConfig.getBoolean(false, "Application", "AppDrawerAppLongPress");
        // True when either source says so; addApps, loadPackageApps and updatePackageApps then add
        // apps even when the filter would reject them.
        return legacyVersion || longPressConfigured;
    }

    /** Whether the installed apps were read into this list. */
    public boolean isLoaded() {
        // Also false after clearAll, or when every entry has been moved to disabledApps.
        return !allApps.isEmpty();
    }

    public List<AppInfo> getAll() {
        // Returns the live list rather than a copy, so a caller's changes alter this object's
        // state.
        return allApps;
    }

    public void addApps(List<AppInfo> apps) {
        boolean alwaysAddApps = isLongPressEnabled();
        for (AppInfo app : apps) {
            addAppIfVisible(app, alwaysAddApps);
        }
    }

    public void clearAll()
    {
        allApps.clear();
        appsCopy.clear();
        disabledApps.clear();
        updatedApps.clear();
    }

    /**
     * Add the icons for the supplied user and package name.
     */
    public void loadPackageApps(Context context, String packageName, BindOptions user, boolean mark) {
        // Only adds: entries already present are kept out by the duplicate check, and nothing is
        // moved to disabledApps.
        List<AppEntry> shortcuts =
                ShortcutLoader.getInstance(context).getActivityList(packageName, user);
        boolean alwaysAddApps = isLongPressEnabled();
        for (AppEntry shortcut : shortcuts) {
            AppInfo info = new AppInfo(context, shortcut, user, model);
            if (mark) {
                // Flag 16 is set to true exactly when the entry's key differs from
                // TextHelper.getDefaultKey().
                info.setFlag(
                        16,
                        !TextHelper.getDefaultKey().equals(info.getKey()));
            }
            addAppIfVisible(info, alwaysAddApps);
        }
    }

    /**
     * Moves the apps of the supplied package and user to the disabled list.
     */
    public void disablePackageApps(String packageName, BindOptions user) {
        // Despite its name, this local refers to allApps; the field of the same name is reached
        // through this.disabledApps.
        List<AppInfo> disabledApps = this.allApps;
        // Walking backwards keeps the indexes of unvisited entries valid after remove(i).
        for (int i = disabledApps.size() - 1; i >= 0; i--) {
            AppInfo disabledApp = disabledApps.get(i);
            ComponentName component = disabledApp.intent.getComponent();
            // Entries whose intent has no component stay where they are.
            if (disabledApp.user.equals(user) && component != null) {
                if (packageName.equals(component.getPackageName())) {
                    this.disabledApps.add(disabledApp);
                    disabledApps.remove(i);
                }
            }
        }
    }

    /**
     * Reports the given packages' entries for one user through the caller's removed list and
     * clears them in the model, but leaves them in allApps and appsCopy.
     */
    public void removeAppsOfPackages(HashSet<String> packageNames, BindOptions userHandle,
                                     ArrayList<AppInfo> removed) {
        for (AppInfo appInfo : allApps) {
            if (appInfo.user.equals(userHandle)) {
                if (packageNames.contains(appInfo.componentName.getPackageName())) {
                    model.clearEntry(appInfo);
                    removed.add(appInfo);
                }
            }
        }
    }

    public void updatePackageApps(Context context, String packageName, BindOptions user) {
        List<AppEntry> shortcuts =
                ShortcutLoader.getInstance(context).getActivityList(packageName, user);
        // A non-empty list means the package still has activities for this user, so its entries
        // are reconciled. An empty list means none remain, and the else branch drops them all.
        if (shortcuts.size() > 0) {
            // There are shortcuts to add back.
            // First, remove what is no longer part of this package. Walking apps backwards
            // so that things still line up when items are removed from the list.
            for (int i = allApps.size() - 1; i >= 0; i--) {
                AppInfo app = allApps.get(i);
                ComponentName component = app.intent.getComponent();
                if (component != null && user.equals(app.user)
                        && packageName.equals(component.getPackageName())) {
                    // Example: the package had A and B, and the loader now lists B and C. A goes
                    // to disabledApps here, B is refreshed below and C is added.
                    if (!containsComponent(shortcuts, component)) {
                        disabledApps.add(app);
                        allApps.remove(i);
                    }
                }
            }
            // Then add new items.
            boolean alwaysAddApps = isLongPressEnabled();
            for (AppEntry shortcut : shortcuts) {
                // Matches on package, class and user, so an entry the filter kept out earlier
                // comes back null and gets another addAppIfVisible attempt.
                AppInfo info = findApp(
                        shortcut.getComponentName().getPackageName(),
                        user,
                        shortcut.getComponentName().getClassName());
                if (info == null) {
                    AppInfo appInfo = new AppInfo(context, shortcut, user, model);
                    addAppIfVisible(appInfo, alwaysAddApps);
                } else {
                    // A found entry is updated in place through the model, keeps its position in
                    // allApps, and is recorded in updatedApps.
                    model.updateEntry(info, shortcut, true);
                    updatedApps.add(info);
                }
            }
        } else {
            // Walks backwards for the same index reason; each dropped entry is also removed from
            // the model by component and user.
            for (int i = allApps.size() - 1; i >= 0; i--) {
                AppInfo app = allApps.get(i);
                ComponentName component = app.componentName;
                if (user.equals(app.user)
                        && packageName.equals(component.getPackageName())) {
                    disabledApps.add(app);
                    model.removeComponent(component, user);
                    allApps.remove(i);
                }
            }
        }
    }

    /**
     * Replaces with the new copy if the item with the same key exists in the
     * apps list.
     */
    public void updateApp(ItemInfo item) {
        // A key match takes priority over a label match. Only the first match in each list is
        // retitled, and an empty key or label never matches.
        boolean found = false;
        // First, try to match by key.
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo itemInfo = allApps.get(i);
            if (itemInfo != null) {
                String key = itemInfo.getKey();
                if (!TextUtils.isEmpty(key) && key.equals(item.getKey())) {
                    // Removing and re-inserting the same object at index i keeps the order, so the
                    // copied title is the only change.
                    allApps.remove(i);
                    itemInfo.title = item.title;
                    allApps.add(i, itemInfo);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            // Next, try to match by label.
            for (int i = 0; i < allApps.size(); i++) {
                AppInfo itemInfo = allApps.get(i);
                if (itemInfo != null && !TextUtils.isEmpty(itemInfo.label)
                        && itemInfo.label.equals(item.label)) {
                    allApps.remove(i);
                    itemInfo.title = item.title;
                    allApps.add(i, itemInfo);
                    break;
                }
            }
        }
        // appsCopy is searched separately because its entries can sit at other indexes or be
        // missing from allApps.
        found = false;
        // First, try to match by key.
        for (int i = 0; i < appsCopy.size(); i++) {
            AppInfo itemInfo = appsCopy.get(i);
            String key = itemInfo.getKey();
            if (!TextUtils.isEmpty(key) && key.equals(item.getKey())) {
                appsCopy.remove(i);
                itemInfo.title = item.title;
                appsCopy.add(i, itemInfo);
                found = true;
                break;
            }
        }
        if (!found) {
            // Next, try to match by label.
            for (int i = 0; i < appsCopy.size(); i++) {
                AppInfo itemInfo = appsCopy.get(i);
                if (itemInfo != null && !TextUtils.isEmpty(itemInfo.label)
                        && itemInfo.label.equals(item.label)) {
                    appsCopy.remove(i);
                    itemInfo.title = item.title;
                    appsCopy.add(i, itemInfo);
                    break;
                }
            }
        }
    }

    /**
     * Returns true if one of the entries in shortcutList has the same component as cn.
     */
    private static boolean containsComponent(List<AppEntry> shortcutList, ComponentName cn) {
        for (AppEntry shortcut : shortcutList) {
            // Compares full component names, so a renamed class within the package counts as
            // absent.
            if (shortcut.getComponentName().equals(cn)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPackageApps(
            Context context, String packageName, BindOptions user) {
        // Queries ShortcutLoader afresh instead of looking at allApps.
        return ShortcutLoader.getInstance(context)
                .getActivityList(packageName, user).size() > 0;
    }

    private static boolean containsApp(
            ArrayList<AppInfo> apps,
            ComponentName component,
            BindOptions user) {
        // Linear scan, so adding n apps one at a time costs on the order of n squared comparisons.
        final int N = apps.size();
        for (int i = 0; i < N; i++) {
            AppInfo appInfo = apps.get(i);
            if (appInfo.user.equals(user) && appInfo.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    private AppInfo findApp(
            String packageName,
            BindOptions userHandle,
            String className) {
        for (AppInfo appInfo : allApps) {
            ComponentName componentName = appInfo.intent.getComponent();
            // Returns the first match; entries whose intent has no component are skipped.
            if (componentName != null && userHandle.equals(appInfo.user) && packageName.equals(componentName.getPackageName()) && className.equals(componentName.getClassName())) {
                return appInfo;
            }
        }
        return null;
    }
}
