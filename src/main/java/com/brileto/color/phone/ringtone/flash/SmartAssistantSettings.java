/*
 * Keeps the smart assistant's user switch, last show time and could-show flag in main preferences,
 * reads the remote enable flag, and builds lists of suggested apps. getSuggestedApps merges up to
 * four smart apps, then up to two apps used in the last three days, then the most used apps,
 * skipping duplicates and stopping at eight. Both list builders return an empty list until the
 * recent apps loader exists and the app list has loaded.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartAssistantSettings {

    private static final String PREF_KEY_LAST_SHOW_TIME = "pref_key_last_show_smart_assistant_time";

    private static final String PREF_KEY_COULD_SHOW = "pref_key_could_show_smart_assistant";

    private static final String PREF_SMART_ASSISTANT_USER_ENABLED = "smart_assistant_user_enabled";

    static void disableSmartAssistant() {
        Preferences.get(AppContext.PREFS_MAIN).putBoolean(PREF_SMART_ASSISTANT_USER_ENABLED, false);
    }

    public static boolean isSmartAssistantUserEnabled() {
        // Defaults to true, so the assistant counts as user-enabled until disableSmartAssistant
        // writes false.
        return Preferences.get(AppContext.PREFS_MAIN).getBoolean(PREF_SMART_ASSISTANT_USER_ENABLED, true);
    }

    public static boolean isSmartAssistantEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "SmartAssistant", "Enabled");
    }

    public static void saveLastShowSmartAssistantTime() {
        Preferences.get(AppContext.PREFS_MAIN).putLong(PREF_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    public static void setCouldShowSmartAssistant(boolean couldShowSmartAssistant) {
        Preferences.get(AppContext.PREFS_MAIN).putBoolean(PREF_KEY_COULD_SHOW, couldShowSmartAssistant);
    }

    public static boolean hasEnoughSuggestedApps() {
        // Needs at least five suggestions; for example, four smart apps and nothing else give
        // false.
        return getSuggestedApps().size() > 4;
    }

    public static List<ComponentKey> getRecentApps() {
        List<ComponentKey> result = new ArrayList<>();
        List<AppInfo> allRecentTasks = DebugFlags.getInstance().getAppList().getAll();
        // Sorts newest first by lastUsedTime, so the loop can stop at the first app older than the
        // cutoff. Collections.sort reorders the list object that getAll returned.
        Collections.sort(allRecentTasks, (o1, o2) -> {
            if (o1.lastUsedTime > o2.lastUsedTime) {
                return -1;
            } else if (o1.lastUsedTime < o2.lastUsedTime) {
                return 1;
            }
            return 0;
        });

        // only apps used within the last 3 days
        long minTimeMills = System.currentTimeMillis() - 259200000L;
        for (int i = 0; i < allRecentTasks.size(); i++) {
            AppInfo task = allRecentTasks.get(i);

            // Feature shortcuts are skipped; they neither count toward the limit nor end the scan.
            if (task instanceof FeatureShortcut) {
                continue;
            }

            if (task.lastUsedTime > minTimeMills) {
                ComponentKey key = new ComponentKey(task.componentName, BindOptions.getDefault());
                result.add(key);
            } else {
                break;
            }

            // At most two recent apps are returned.
            if (result.size() >= 2) {
                return result;
            }
        }

        return result;
    }


    public static List<ComponentKey> getSuggestedApps() {
        List<ComponentKey> stationedApps = new ArrayList<>();
        RecentAppsLoader recentAppsLoader = DebugFlags.getInstance().getRecentAppsLoader();
        if (recentAppsLoader == null || !DebugFlags.getInstance().getAppList().isLoaded()) {
            return stationedApps;
        }
        List<ComponentKey> smartList = recentAppsLoader.getSmartApps();
        List<ComponentKey> recentList = getRecentApps();

        List<ComponentKey> allApps = recentAppsLoader.getMostlyUsedApps(true);

        // Only the first four smart apps are taken; for example, six smart apps contribute four.
        int fillSize = smartList.size() > 4 ? 4 : smartList.size();
        for (int i = 0; i < fillSize; i++) {
            stationedApps.add(smartList.get(i));
        }

        for (int i = 0; i < recentList.size(); i++) {
            ComponentKey componentKey = recentList.get(i);
            // Duplicates are found with containsApp, which compares by ComponentKey.equals.
            if (!containsApp(stationedApps, componentKey)) {
                stationedApps.add(componentKey);
            }
        }

        for (int i = 0; i < allApps.size(); i++) {
            ComponentKey componentKey = allApps.get(i);
            if (containsApp(stationedApps, componentKey)) {
                continue;
            }

            stationedApps.add(componentKey);
            // Smart and recent apps add at most six entries together, so this check alone caps the
            // list at eight.
            if (stationedApps.size() >= 8) {
                return stationedApps;
            }
        }

        return stationedApps;
    }

    /**
     * Runs only the last stage of getSuggestedApps: distinct most used apps, up to eight, with
     * needStat passed on to the loader.
     */
    public static List<ComponentKey> getMostlyUsedApps(boolean needStat) {
        List<ComponentKey> stationedApps = new ArrayList<>();
        RecentAppsLoader recentAppsLoader = DebugFlags.getInstance().getRecentAppsLoader();
        if (recentAppsLoader == null || !DebugFlags.getInstance().getAppList().isLoaded()) {
            Log.i("MinusMostlyUsedAppView", "getMostlyUsedApps: not loaded");
            return stationedApps;
        }

        List<ComponentKey> allApps = recentAppsLoader.getMostlyUsedApps(needStat);

        for (int i = 0; i < allApps.size(); i++) {
            ComponentKey componentKey = allApps.get(i);
            if (containsApp(stationedApps, componentKey)) {
                continue;
            }

            stationedApps.add(componentKey);
            if (stationedApps.size() >= 8) {
                return stationedApps;
            }
        }

        return stationedApps;
    }

    private static boolean containsApp(List<ComponentKey> stationedApps, ComponentKey componentKey) {
        // A linear scan with ComponentKey.equals, cheap here because the lists built in this class
        // never exceed eight entries.
        for (ComponentKey app : stationedApps) {
            if (componentKey.equals(app)) {
                return true;
            }
        }
        return false;
    }
}
