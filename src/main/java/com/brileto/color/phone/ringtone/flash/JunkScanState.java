/*
 * Stores scan and clean timestamps and a map of cleaned apps under fixed preference keys. From the
 * timestamps it derives whether scanning or cleaning is inside a 300-second cool-down. The record
 * methods must be called when a scan finishes or a clean starts for the frozen checks to see them.
 * Until then the stored default of 0 makes both checks return false. Events wraps fixed analytics
 * event names.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;

import java.util.Map;

public class JunkScanState {
    public static Map<String, String> getCleanedAppsMap() {
        return PreferenceStore.getInstance(AppContext.context).getMap("PREF_KEY_CLEANED_APPS_MAP");
    }

    public static void saveCleanedAppsMap(Map<String, String> cleanedAppsMap) {
        PreferenceStore.getInstance(AppContext.context).saveMap("PREF_KEY_CLEANED_APPS_MAP", cleanedAppsMap);
    }

    /**
     * Reads the stored map and drops the package if it is present. It then writes the map back
     * under the same key even when nothing was removed.
     */
    static void removeCleanedApp(String appPackageName) {
        Map<String, String> setCleanedApps = getCleanedAppsMap();
        if (setCleanedApps != null && setCleanedApps.containsKey(appPackageName)) {
            setCleanedApps.remove(appPackageName);
        }
        PreferenceStore.getInstance(AppContext.context).putMap("PREF_KEY_CLEANED_APPS_MAP", setCleanedApps);
    }

    public static void recordScanFinishTime() {
        PreferenceStore.getInstance(AppContext.context).putLong("PREF_KEY_LAST_SCAN_FINISH_TIME", System.currentTimeMillis());
    }

    public static long getLastScanFinishTime() {
        return PreferenceStore.getInstance(AppContext.context).getLong("PREF_KEY_LAST_SCAN_FINISH_TIME", 0L);
    }

    /**
     * Seconds are truncated to whole numbers before the comparison. A scan finished 300.9 s ago
     * still counts as frozen, and one finished 301 s ago does not. A stored time later than the
     * current clock gives a negative difference, which also counts as frozen.
     */
    public static boolean isJunkScanFrozen() {
        long lastScanFinishTime = JunkScanState.getLastScanFinishTime();
        boolean isFreeze = false;
        if (0 != lastScanFinishTime) {
            long curTime = System.currentTimeMillis();
            long secondTimeFromLastOpen = (curTime - lastScanFinishTime) / 1000;
            Logger.info(BoostPlusActivity.TAG, "isJunkScanFrozen secondTimeFromLastOpen = " + secondTimeFromLastOpen);
            if (secondTimeFromLastOpen <= 300L) {
                isFreeze = true;
            } else {
                isFreeze = false;
            }
        }
        return isFreeze;
    }

    public static void recordCleanStartTime() {
        PreferenceStore.getInstance(AppContext.context).putLong("PREF_KEY_LAST_CLEAN_START_TIME", System.currentTimeMillis());
    }

    private static long getLastCleanStartTime() {
        return PreferenceStore.getInstance(AppContext.context).getLong("PREF_KEY_LAST_CLEAN_START_TIME", 0L);
    }

    /**
     * The same 300-second rule as isJunkScanFrozen, measured from the last clean start instead.
     * For example, a clean started 120 s ago blocks another for 180 more seconds.
     */
    public static boolean isJunkCleanFrozen() {
        long lastCleanToJunkScanTime = getLastCleanStartTime();
        boolean isFreeze = false;
        if (0 != lastCleanToJunkScanTime) {
            long curTime = System.currentTimeMillis();
            long secondTimeFromLastOpen = (curTime - lastCleanToJunkScanTime) / 1000;
            Logger.info(BoostPlusActivity.TAG, "isJunkCleanFrozen secondTimeFromLastOpen = " + secondTimeFromLastOpen);
            if (secondTimeFromLastOpen <= 300L) {
                isFreeze = true;
            } else {
                isFreeze = false;
            }
        }
        return isFreeze;
    }

    public static class Events {
        public static void logScanAnimationStart() {
            Analytics.logEvent("BoostPlus_ScanAnimation_Start");
        }

        public static void logScanAnimationEnd() {
            Analytics.logEvent("BoostPlus_ScanAnimation_End");
        }

        public static void logHomepageShow() {
            Analytics.logEvent("BoostPlus_Homepage_Show");
        }

        public static void logHomepageButtonClicked() {
            Analytics.logEvent("BoostPlus_Homepage_BtnClicked");
        }

        public static void logCleanAnimationStart() {
            Analytics.logEvent("BoostPlus_CleanAnimation_Start");
        }

        public static void logCleanAnimationEnd() {
            Analytics.logEvent("BoostPlus_CleanAnimation_End");
        }

        public static void logHomepageItemsClicked() {
            Analytics.logEvent("BoostPlus_HomepageItems_Clicked");
        }
    }
}
