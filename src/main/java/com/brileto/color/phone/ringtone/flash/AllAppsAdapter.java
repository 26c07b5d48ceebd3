/*
 * Keeps the app drawer's apps keyed by component, rebuilds a sorted flat list whenever apps are
 * put, replaced or removed, and turns that list into typed rows for AllAppsPagedView. putApps,
 * replaceApps and removeApps all end in rebuildAppList, which sorts allItems, regroups it by
 * section title under a Simplified Chinese locale, and then calls onListChanged. That method
 * builds the rows in order: an optional set-as-default row, up to two rows of predicted apps, a
 * section break, and then the normal or filtered rows, skipping hidden packages throughout. It
 * passes the rows to bindApps. attachView must run first, because every rebuild reads the paged
 * view and the sorter it sets.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsPagedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter that feeds {@link AllAppsPagedView} with app items.
 */

public class AllAppsAdapter extends AppListBase {

    private AllAppsPagedView pagedView;

    private AppSortComparators appSorter;

    /**
     * Stores the view and fetches the sorter from its context; each rebuild dereferences both, so
     * this call has to come before the first put, replace or remove.
     */
    void attachView(AllAppsPagedView pagedView) {
        this.pagedView = pagedView;
        appSorter = AppSortComparators.getInstance(pagedView.getContext());
    }

    @Override
    void replaceApps(List<AppInfo> list) {
        // Clearing first means any app missing from the new list is dropped rather than kept from
        // the previous set.
        componentToItem.clear();
        addApps(list);
    }

    @Override
    List<AppInfo> getAllItems() {
        return allItems;
    }

    @Override
    void addApps(List<AppInfo> list) {
        putApps(list);
    }

    @Override
    void putApps(List<AppInfo> list) {
        for (AppInfo apps : list) {
            // The map is keyed by component key, so an app that is already present is overwritten
            // rather than duplicated.
            componentToItem.put(apps.getComponentKey(), apps);
        }
        rebuildAppList();
    }

    private void rebuildAppList() {
        long t0 = SystemClock.elapsedRealtime();
        allItems.clear();
        allItems.addAll(componentToItem.values());
        // The regrouping below keeps this sort order inside each group, because items are appended
        // to their group in sorted order.
        Collections.sort(allItems, appSorter.getItemComparator());

        String language = DisplayUtils.getLocale(pagedView.getContext()).toString();
        // Locale.SIMPLIFIED_CHINESE formats as zh_CN, so only locales whose string starts with
        // that are regrouped; all others keep the plain comparator order.
        if (language.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            // group the items by section title, then flatten the groups in order
            TreeMap<String, ArrayList<AppInfo>> xCPcontentMap = new TreeMap<>(appSorter.getPackageNameComparator());
            SectionTitles sectionTitles = SectionTitles.getInstance();
            for (AppInfo item : allItems) {
                String key = sectionTitles.getSectionName(item.title);

                ArrayList<AppInfo> items = xCPcontentMap.get(key);
                if (items == null) {
                    items = new ArrayList<>();
                    xCPcontentMap.put(key, items);
                }

                items.add(item);
            }

            // Groups are emitted in the TreeMap's key order, which the package-name comparator
            // sets, so the final list is ordered by section first and by the item comparator
            // within each section.
            ArrayList<AppInfo> newAllItems = new ArrayList<>(allItems.size());
            for (Map.Entry<String, ArrayList<AppInfo>> entry : xCPcontentMap.entrySet()) {
                ArrayList<AppInfo> items = entry.getValue();
                newAllItems.addAll(items);
            }

            allItems.clear();
            allItems.addAll(newAllItems);
        }

        onListChanged();
        Logger.debug(
                "updateAllAppDataSet (horizontal):" +
                        (SystemClock.elapsedRealtime() - t0));
    }

    @Override
    void onListChanged() {
        super.onListChanged();
        // This is the number of cells per row; the predicted block stops at twice this many, so 5
        // columns allow at most 10 predicted apps.
        int itemCount = pagedView.getCellCountX();
        List<String> hiddenPackages = HideAppsPrefs.getHiddenPackages();
        List<AdapterItem> names = new ArrayList<>();

        // The set-as-default row is shown and logged only in the unfiltered list, and only while
        // this launcher is not the default home.
        if (!isFiltering() && !ViewUtils.isDefaultLauncher()) {

            Analytics.logEventWithFlag("SetAsHome_AppDrawer_Show", true);
            SetAsHomeAnalytics.logEvent("AppDrawer", "SetAsHome_AppDrawer_Show");

            names.add(new AdapterItem(null, AdapterItem.ViewType.SET_AS_DEFAULT, true));
        }

        predictedItems.clear();
        if (predictedComponents != null && !predictedComponents.isEmpty()
                && !isFiltering()) {
            for (ComponentKey component : predictedComponents) {
                // Hidden predictions are skipped before counting, and components with no entry in
                // the map add nothing, so neither one uses up a predicted slot.
                if (hiddenPackages.contains(component.componentName.flattenToShortString())) {
                    continue;
                }
                AppInfo info = componentToItem.get(component);
                if (info != null) {
                    predictedItems.add(info);
                    names.add(new AdapterItem(info,
                            AdapterItem.ViewType.PREDICTED));
                }

                // only put 2 rows of recent
                if (predictedItems.size() == itemCount * 2) {
                    break;
                }
            }
        }

        // add a section break after the top entries
        if (names.size() > 0) {
            names.add(new AdapterItem(null, AdapterItem.ViewType.SECTION_BREAK_VIEW));
        }

        // While filtering, rows come from getFilteredItems and are also collected in
        // filteredItems; otherwise every app in allItems that is not hidden gets a NORMAL row.
        if (isFiltering()) {
            for (AppInfo apps : getFilteredItems()) {
                if (hiddenPackages.contains(apps.componentName.flattenToShortString())) {
                    continue;
                }
                filteredItems.add(apps);
                names.add(
                        new AdapterItem(
                                apps,
                                AdapterItem.ViewType.NORMAL
                        )
                );
            }
        } else {
            for (AppInfo app : allItems) {
                if (hiddenPackages.contains(app.componentName.flattenToShortString())) {
                    continue;
                }
                names.add(
                        new AdapterItem(
                                app,
                                AdapterItem.ViewType.NORMAL
                        )
                );
            }
        }

        pagedView.bindApps(names);
    }



    @Override
    void removeApps(List<AppInfo> list) {
        for (AppInfo apps : list) {
            componentToItem.remove(apps.getComponentKey());
        }

        // Removal goes through the same full rebuild, so the predicted block and all rows are
        // regenerated as well.
        rebuildAppList();
    }


    @Override
    void onUpdate(DeviceProfile profile) {

    }

    /**
     * One drawer row. For NORMAL and PREDICTED rows, data holds the AppInfo; for the
     * SET_AS_DEFAULT and section-break rows built here it is null. highlighted is set only through
     * the three-argument constructor.
     */
    public static class AdapterItem {
        public Object data;
        public AdapterItem.ViewType type;
        boolean highlighted;

        AdapterItem(Object data, AdapterItem.ViewType type) {
            this.data = data;
            this.type = type;
        }

        AdapterItem(Object data, AdapterItem.ViewType type, boolean highlighted) {
            this(data, type);
            this.highlighted = highlighted;
        }

        public enum ViewType {
            NORMAL,
            PREDICTED,
            SET_AS_DEFAULT,
            PROMOTION_THEME,
            PROMOTION_GAME,
            SECTION_BREAK_VIEW
        }
    }
}
