/*
 * Holds the app-list state for an all-apps screen, and subclasses decide how the list is stored
 * and rebuilt. The state is a map from component key to app, the sorted display list, the
 * predicted component keys and an optional search filter. Predictions are the given keys followed
 * by fixed "feature" keys. setFilter installs a list of matched keys, and null means no filter is
 * active.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AppListBase {

    private static final String TAG = AppListBase.class.getSimpleName();

    /**
     * All apps, sorted for display.
     */
    final List<AppInfo> allItems = new ArrayList<>();

    /**
     * getFilteredItems and subclasses resolve keys through this map, so a key with no entry here
     * is silently dropped.
     */
    final HashMap<ComponentKey, AppInfo> componentToItem = new HashMap<>();

    List<ComponentKey> predictedComponents = new ArrayList<>();

    List<AppInfo> filteredItems = new ArrayList<>();
    ArrayList<ComponentKey> filteredComponents;

    List<AppInfo> predictedItems = new ArrayList<>();
    int predictedCount;
    /**
     * Each feature key uses a ComponentName whose package is "feature". The static block adds six
     * keys when the lucky flag is on at class load, and five otherwise.
     */
    static List<ComponentKey> featureApps = new ArrayList<>();
    static {
        BindOptions bindOptions = BindOptions.getInstance();
        String[] features = null;
        if (FeatureFlags2.isLuckyEnabled()) {
            features = new String[]{"game.center", "junk.cleaner",
                    "theme", "wallpaper", "emoji", "lucky"};
        } else {
            features = new String[]{"game.center", "junk.cleaner",
                    "theme", "wallpaper", "emoji"};
        }
        for (String feature : features) {
            ComponentName feat = new ComponentName("feature", feature);
            ComponentKey feature_key = new ComponentKey(feat, bindOptions);
            featureApps.add(feature_key);
        }
    }

    abstract void onUpdate(DeviceProfile profile);

    abstract void addApps(List<AppInfo> list);

    abstract void replaceApps(List<AppInfo> list);

    abstract void putApps(List<AppInfo> list);

    abstract void removeApps(List<AppInfo> list);

    /**
     * The result is the given keys in order, then the queried feature keys that are not already
     * present. predictedCount counts only the appended keys: three given keys plus four new
     * features gives size 7 and predictedCount 4.
     */
    void updatePredicted(List<ComponentKey> apps) {
        int userId = DebugFlags.getInstance().getProfile().userId;
        predictedComponents.clear();
        predictedComponents.addAll(apps);
        int countFromSystem = predictedComponents.size();
        predictedComponents.addAll(PredictionQuery.create(featureApps)
                .forUser(userId)
                .filter(candidate -> !predictedComponents.contains(candidate))
                .results());
        predictedCount = predictedComponents.size() - countFromSystem;
    }

    /**
     * Predictions are updated first so that the rebuild which replaceApps may trigger already sees
     * the new keys.
     */
    void updateApps(List<ComponentKey> apps, List<AppInfo> list) {
        updatePredicted(apps);
        replaceApps(list);
    }

    List<ComponentKey> getPredictedComponents() {
        return predictedComponents;
    }

    void onListChanged() {
        // Do nothing
    }

    abstract List<AppInfo> getAllItems();

    /**
     * The check compares references, so passing the same list again after changing its contents
     * does not call onListChanged.
     */
    void setFilter(ArrayList<ComponentKey> filteredComponents) {
        if (this.filteredComponents != filteredComponents) {
            this.filteredComponents = filteredComponents;
            onListChanged();
        }
    }

    public boolean isFilteredEmpty() {
        return filteredComponents != null && filteredItems.isEmpty();
    }

    public boolean isFiltering() {
        return filteredComponents != null;
    }

    /**
     * A filter must be set before calling this. The filter's order is kept, and keys with no entry
     * in componentToItem are skipped.
     */
    List<AppInfo> getFilteredItems() {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (ComponentKey key : filteredComponents) {
            AppInfo info = componentToItem.get(key);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

}
