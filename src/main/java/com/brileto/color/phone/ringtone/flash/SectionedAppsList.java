/*
 * Turns a keyed set of apps into the flat item list that a grid adapter shows. Every put, remove
 * or replace rebuilds allItems from the map and sorts it; under a Simplified Chinese locale it
 * also regroups the list by section title. rebuildItems then clears and refills items, sections,
 * itemGroups and filteredItems. A rebuild lays out a set-as-default entry, a capped prediction
 * section, and then either search results or one section per run of equal titles. It then merges
 * adjacent groups, assigns grid rows and columns and notifies the adapter; configure and setFilter
 * also trigger a full rebuild.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SectionedAppsList extends AppListBase {
    /**
     * A value of zero turns off row and column assignment, section positions and group merging.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Predictions are capped at twice this value, and it also seeds the stored
     * "recent_feature_count" preference.
     */
    private int predictionLimit;

    private List<SectionHeader> sections = new ArrayList<>();
    private List<AdapterItem> items = new ArrayList<>();
    private List<ItemGroup> itemGroups = new ArrayList<>();

    private Launcher appDataProvider;
    private SectionTitles sectionTitles;
    private AppSortComparators sortHelper;

    private AllAppsGridAdapter adapter;

    private MergeCondition merger;
    /**
     * Makes the drawer-shown analytics event fire at most once per instance.
     */
    private boolean appDrawerShown;

    public SectionedAppsList(Context context) {
        this.appDataProvider = Launcher.getInstance(context);
        this.sectionTitles = SectionTitles.getInstance();
        this.sortHelper = AppSortComparators.getInstance(context);
    }

    public void configure(int columnCount, int predictionLimit, MergeCondition mergeCondition) {
        this.columnCount = columnCount;
        this.predictionLimit = predictionLimit;
        this.merger = mergeCondition;
        onListChanged();
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public List<AppInfo> getAllItems() {
        return allItems;
    }

    public List<SectionHeader> getSections() {
        return sections;
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getFilteredItemCount() {
        return filteredItems.size();
    }

    @Override
    void updatePredicted(List<ComponentKey> apps) {
        super.updatePredicted(apps);
        if (predictedComponents.size() != featureApps.size()) {
            if (!PreferenceStore.getInstance(AppContext.context).contains("recent_feature_count")) {
                Logger.debug("AlphabeticalAppsList", "PredictedApps save recent feature size: " + predictionLimit);
                PreferenceStore.getInstance(AppContext.context).setInt("recent_feature_count", predictionLimit);
            }
        }
    }

    @Override
    public void replaceApps(List<AppInfo> list) {
        componentToItem.clear();
        addApps(list);
    }

    @Override
    public void addApps(List<AppInfo> list) {
        putApps(list);
    }

    @Override
    public void putApps(List<AppInfo> list) {
        // Apps with the same component key overwrite each other, so the last one wins, and the
        // sections are rebuilt once after the whole batch.
        for (AppInfo item : list) {
            componentToItem.put(item.getComponentKey(), item);
        }
        rebuildSections();
    }

    @Override
    public void removeApps(List<AppInfo> list) {
        for (AppInfo item : list) {
            componentToItem.remove(item.getComponentKey());
        }
        rebuildSections();
    }

    @Override
    void onUpdate(DeviceProfile profile) {
        // do nothing
    }

    private void rebuildSections() {
        long startTime = SystemClock.elapsedRealtime();

        allItems.clear();
        allItems.addAll(componentToItem.values());
        Collections.sort(allItems, sortHelper.getItemComparator());

        String langString = DimenUtils.getLocale(appDataProvider).toString();

        // Locale.SIMPLIFIED_CHINESE prints as "zh_CN", so only locales with that prefix regroup
        // the apps.
        if (langString.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            // Each bucket keeps the comparator-sorted order, and the TreeMap orders the titles
            // with the package-name comparator. For example, sorted apps x, y, z titled B, A, B,
            // with A ordered first, become y, x, z.
            TreeMap<String, ArrayList<AppInfo>> appsPerSection =
                    new TreeMap<>(sortHelper.getPackageNameComparator());

            for (AppInfo info : allItems) {
                String title = sectionTitles.getTitle(info.sectionId);
                ArrayList<AppInfo> section = appsPerSection.get(title);
                if (section == null) {
                    section = new ArrayList<>();
                    appsPerSection.put(title, section);
                }
                section.add(info);
            }

            List<AppInfo> allApps = new ArrayList<>(allItems.size());
            for (Map.Entry<String, ArrayList<AppInfo>> entry : appsPerSection.entrySet()) {
                allApps.addAll(entry.getValue());
            }
            allItems.clear();
            allItems.addAll(allApps);
        } else {
            for (AppInfo info : allItems) {
                String title = sectionTitles.getTitle(info.sectionId);
            }
        }
        onListChanged();

        long endTime = SystemClock.elapsedRealtime();

        Logger.debug(
                "updateAllAppDataSet (vertical):" + (endTime - startTime));
    }

    @Override
    void onListChanged() {
        super.onListChanged();
        rebuildItems(true);
    }

    private void rebuildItems(boolean notifyDataSetChanged) {
        SectionBuilder builder = new SectionBuilder();

        // Hidden entries are matched by their flattened short component string, both in
        // predictions and in the main list.
        List<String> hiddenPackages = HideAppsPrefs.getHiddenPackages();

        filteredItems.clear();
        sections.clear();
        items.clear();
        itemGroups.clear();

        if (!isFiltering() && !SafeMode.isSafeMode()) {
            if (appDataProvider.getStateManager().getTopView() instanceof AllAppsContainerView
                    && !appDrawerShown) {
                appDrawerShown = true;
                Analytics.track("SetAsHome_AppDrawer_Show", true);
                Analytics2.logEvent("AppDrawer", "SetAsHome_AppDrawer_Show");
            }
            builder.addSetAsDefault();
        }
        // At most twice predictionLimit predicted items are shown. countOfRecentFeature is the
        // remaining feature allowance, read from preferences and defaulting to predictionLimit.
        int maxNumOfRecentFeature = predictionLimit * 2;
        int recentFeatureSize = predictionLimit;
        int countOfRecentFeature = PreferenceStore.getInstance(AppContext.context).getInt("recent_feature_count", recentFeatureSize);
        int predictedLength = predictedComponents.size();

        predictedItems.clear();
        if (predictedComponents != null && !predictedComponents.isEmpty() && !isFiltering()) {
            for (ComponentKey component : predictedComponents) {
                String filterComponent = component.componentName.flattenToShortString();
                if (hiddenPackages.contains(filterComponent)) {
                    continue;
                }
                AppInfo info = componentToItem.get(component);
                if (info != null && !TextUtils.isEmpty(filterComponent)) {
                    // predictedLength minus predictedCount (as set by updatePredicted) is the
                    // number of system-supplied keys. So this branch applies to a feature key only
                    // once predictedItems already holds that many entries; feature keys met
                    // earlier are added like any other app.
                    if (filterComponent.startsWith("feature")
                            && (predictedCount + predictedItems.size()) >= predictedLength) {
                        // Take predictionLimit 4, a stored allowance of 4, two system apps and
                        // five found, visible feature keys. Both apps are added, then four
                        // features each spend one allowance, and the fifth is skipped because six
                        // items already reach the limit of four.
                        if (countOfRecentFeature > 0) {
                            countOfRecentFeature--;
                            predictedItems.add(info);
                        } else {
                            // Once the allowance is used up, a feature still gets in while fewer
                            // than predictionLimit items are present, and the stored allowance is
                            // raised by one for later rebuilds.
                            if (predictedItems.size() < recentFeatureSize) {
                                int storedFeatureCount = PreferenceStore.getInstance(AppContext.context).getInt("recent_feature_count", recentFeatureSize);
                                PreferenceStore.getInstance(AppContext.context).setInt("recent_feature_count", storedFeatureCount + 1);
                                Logger.debug("AlphabeticalAppsList", "PredictedApps recent feature less then row : "
                                        + storedFeatureCount + " -> " + (storedFeatureCount + 1));
                                predictedItems.add(info);
                            }
                        }
                    } else {
                        predictedItems.add(info);
                    }
                } else if (DebugFlags.isDebug()) {
                    Logger.error("AlphabeticalAppsList",
                            "Predicted app not found: " + component.getLabel(appDataProvider));
                }
                // The cap is checked after every key, including hidden and missing ones, so the
                // loop stops as soon as the cap is reached.
                if (predictedItems.size() == maxNumOfRecentFeature) {
                    break;
                }
            }
            if (!predictedItems.isEmpty()) {
                // Type 2 marks predicted items, and passing true puts the group header after the
                // apps in the wide layout.
                builder.addSection(2,
                        AllAppsGridAdapter.SectionType.PREDICTION.name(), predictedItems, true);
            }
        }

        if (isFiltering()) {
            // Search results bypass the section builder, so they have no group or section and keep
            // the filter's order; the grid pass below still gives them rows and columns.
            for (AppInfo info : getFilteredItems()) {
                String key = info.componentName.flattenToShortString();
                if (!hiddenPackages.contains(key)) {
                    AdapterItem item = AdapterItem.createAppItem(info);
                    items.add(item);
                    filteredItems.add(info);
                }
            }
        } else {
            List<AppInfo> allItems = this.allItems;
            List<AppInfo> appList = new ArrayList<>();
            int appLength = allItems.size();
            String currentPinyinSection = null;
            for (int i = 0; i < appLength; i++) {
                AppInfo app = allItems.get(i);

                if (hiddenPackages.contains(app.componentName.flattenToShortString())) {
                    continue;
                }

                String nextPinyinSection = sectionTitles.getTitle(app.sectionId);

                // This relies on allItems being sorted so that equal titles sit together; a title
                // that comes back after a different one starts a second section.
                if (!nextPinyinSection.equals(currentPinyinSection) && !appList.isEmpty()) {
                    builder.addSection(1,
                            currentPinyinSection, appList, false);
                    // Reusing appList is fine because addSection copies its entries into items and
                    // does not keep the list.
                    appList.clear();
                }

                appList.add(app);
                currentPinyinSection = nextPinyinSection;
            }
            if (!appList.isEmpty()) {
                builder.addSection(1,
                        currentPinyinSection, appList, false);
                appList.clear();
            }
        }

        mergeGroups();

        // Group headers reset the in-section counter, so each section starts a new row, and
        // app-type items fill columnCount cells per row. With 4 columns, six apps after a header
        // take columns 0-3 of row r, then columns 0-1 of row r+1.
        if (columnCount != 0) {
            int sectionItemIndex = 0;
            int columnIndex = 0;
            int rowIndex = -1;
            for (AdapterItem item : items) {
                item.row = 0;
                if (item.type == 0) {
                    sectionItemIndex = 0;
                } else if (item.isAppType()) {
                    if (sectionItemIndex % columnCount == 0) {
                        columnIndex = 0;
                        rowIndex++;
                    }
                    item.row = rowIndex;
                    item.column = columnIndex;
                    sectionItemIndex++;
                    columnIndex++;
                }
            }
            // rowIndex starts at -1, so a list with no app items gives a rowCount of 0.
            rowCount = rowIndex + 1;

            // Sections share the range from 0 to 1 equally, so four sections get 0, 0.25, 0.5 and
            // 0.75. A section led by a non-app item is pinned to 0 and takes no share.
            float approxRows = sections.size();
            float rowHeight = 1f / approxRows;
            float lastHeight = 0f;
            for (SectionHeader header : sections) {
                AdapterItem firstItem = header.firstItem;
                if (firstItem != null && !firstItem.isAppType()) {
                    header.position = 0f;
                    continue;
                }
                header.position = lastHeight;
                lastHeight += rowHeight;
            }
        }

        // This depends on the filter key list being empty, not on filteredItems, so a filter that
        // matches only hidden apps shows no such item.
        if (isFiltering() && filteredComponents.isEmpty()) {
            AdapterItem noMatchHeader = AdapterItem.createHeader(0);
            items.add(noMatchHeader);
        }

        if (adapter != null && notifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    private void mergeGroups() {
        if (merger == null || columnCount == 0 || isFiltering()) {
            return;
        }
        int itemGroupIndex = 0;
        // Each group absorbs the groups that follow it, one at a time, until the merger declines.
        // The merger receives the running item count and the number of attempts, which starts at
        // 1.
        while (itemGroupIndex < itemGroups.size() - 1) {
            ItemGroup itemGroup = itemGroups.get(itemGroupIndex);
            int mergedCount = itemGroup.count;

            int numIters = 1;
            while (itemGroupIndex < itemGroups.size() - 1) {
                ItemGroup nextItemGroup = itemGroups.get(itemGroupIndex + 1);
                if (!merger.shouldMerge(itemGroup, nextItemGroup, mergedCount, columnCount,
                        numIters)) {
                    break;
                }

                itemGroups.remove(itemGroupIndex + 1);
                // nextItemGroup.last is that group's header item, so removing it leaves the two
                // groups' apps next to each other.
                items.remove(nextItemGroup.last);

                // Update with the new group
                int firstAppItemIndex = items.indexOf(itemGroup.first) + itemGroup.count;
                for (int i = firstAppItemIndex; i < firstAppItemIndex + nextItemGroup.count; i++) {
                    AdapterItem item = items.get(i);
                    item.group = itemGroup;
                    item.positionInSection += itemGroup.count;
                }
                // The header removal shifts every item from the absorbed group onward down by one
                // place.
                for (int i = items.indexOf(nextItemGroup.first); i < items.size(); i++) {
                    items.get(i).index--;
                }
                itemGroup.count += nextItemGroup.count;
                mergedCount += nextItemGroup.count;
                numIters++;
            }
            itemGroupIndex++;
        }
    }

    /**
     * activeGroupCount receives the number of items already merged into group1, and mergedCount
     * receives the number of merge attempts for this group so far.
     */
    public interface MergeCondition {
        boolean shouldMerge(
                ItemGroup group1,
                ItemGroup group2,
                int activeGroupCount,
                int columnCount,
                int mergedCount);
    }

    class SectionBuilder {

        /**
         * itemIndex numbers every item the builder adds, headers included. sectionItemIndex counts
         * only section apps and becomes positionInAll; each rebuild uses a new builder, so both
         * restart at 0.
         */
        int itemIndex = 0;
        int sectionItemIndex = 0;

        private SectionBuilder() {
        }

        void addSetAsDefault() {
            ItemGroup group = new ItemGroup();
            SectionHeader header = new SectionHeader(AllAppsGridAdapter.SectionType.SET_AS_DEFAULT.name());

            sections.add(header);
            // The header is added before the entry, so it precedes the entry in items.
            addGroupHeader(group);

            AdapterItem item = AdapterItem.createSetAsDefault(itemIndex++, group);
            group.count = 1;
            group.first = item;

            header.firstItem = item;
            items.add(item);
        }

        void addSection(int type,String title, List<? extends AppInfo> appsToAdd,
                        boolean addHeaderLast) {
            ItemGroup group = new ItemGroup();
            SectionHeader header = new SectionHeader(title);

            sections.add(header);

            // In the narrow layout the header comes before the apps. In the wide layout it comes
            // after them only when addHeaderLast is true; otherwise the group gets no header, is
            // never added to itemGroups, and the row pass does not start a new row for it.
            if (!AllAppsListPresenter.isWideLayout()) {
                addGroupHeader(group);
            }

            for (AppInfo app : appsToAdd) {
                AdapterItem item = AdapterItem.createItem(type,itemIndex++, group, header.sectionKey,
                        group.count++, app, sectionItemIndex++);
                if (group.first == null) {
                    group.first = item;
                    header.firstItem = item;
                }

                items.add(item);
                // Outside search, filteredItems therefore collects every app placed in a section,
                // so an app that is both predicted and listed counts twice in
                // getFilteredItemCount.
                filteredItems.add(app);
            }

            if (AllAppsListPresenter.isWideLayout() && addHeaderLast){
                addGroupHeader(group);
            }
        }

        private void addGroupHeader(ItemGroup group) {
            itemGroups.add(group);
            if (!isFiltering()) {
                AdapterItem header = AdapterItem.createGroupHeader(itemIndex++, group);
                items.add(header);
            }
        }
    }

    /**
     * count is the number of items in the group, first is its first item, and last is its group
     * header item, set by createGroupHeader.
     */
    public static class ItemGroup {
        public int count;
        public AdapterItem first;
        public AdapterItem last;
    }

    public static class SectionHeader {
        public String sectionKey;
        // The position of the row on which this touch item occurs
        public float position;
        public AdapterItem firstItem;

        public SectionHeader(String sectionKey) {
            this.sectionKey = sectionKey;
        }

        /**
         * Equality needs both the key and the position to match, while hashCode uses only the key,
         * so equal headers always share a hash.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof SectionHeader)) {
                return false;
            }
            SectionHeader t = (SectionHeader) o;
            return TextUtils.equals(sectionKey, t.sectionKey) &&
                    position == t.position;
        }

        @Override
        public int hashCode() {
            return sectionKey != null ? sectionKey.hashCode() : 0;
        }
    }

    public static class AdapterItem {
        // 0 group header, 1 app, 2 predicted app, 3 empty search result, 6 set as default
        public int type;

        public int index;
        public int row;
        public int column;

        // The group to which this touch item belongs
        public ItemGroup group;

        // The section information for this touch item
        public String setAsDefaultKey = null;
        /**
         * Stays -1 for items from createAppItem and createHeader, while section items count from
         * 0.
         */
        public int positionInSection = -1;

        public AppInfo appInfo = null;
        public ThemePromotionItem iconInfo = null;

        // if item is a game
        public Game game = null;
        public int positionInAll = -1;

        public static AdapterItem createGroupHeader(int index, ItemGroup group) {
            AdapterItem item = new AdapterItem();
            item.type = 0;
            item.index = index;
            item.group = group;

            group.last = item;
            return item;
        }

        public static AdapterItem createSetAsDefault(int index, ItemGroup group) {
            AdapterItem item = new AdapterItem();
            item.type = 6;
            item.index = index;
            item.group = group;
            item.setAsDefaultKey = AllAppsGridAdapter.SectionType.SET_AS_DEFAULT.name();
            item.positionInSection = 0;

            item.positionInAll = 0;
            return item;
        }

        public static AdapterItem createItem(int viewType, int index, ItemGroup group, String sectionName,
                                      int posInSection, AppInfo appInfo, int posInAll) {
            AdapterItem item = new AdapterItem();
            item.type = viewType;
            item.index = index;
            item.group = group;
            item.setAsDefaultKey = sectionName;
            item.positionInSection = posInSection;
            item.appInfo = appInfo;
            item.positionInAll = posInAll;
            return item;
        }

        /**
         * Used for search results: index stays 0, group stays null and both positions stay -1.
         */
        public static AdapterItem createAppItem(AppInfo appInfo) {
            AdapterItem item = new AdapterItem();
            item.type = 1;
            item.appInfo = appInfo;
            return item;
        }

        public static AdapterItem createHeader(int index) {
            AdapterItem item = new AdapterItem();
            item.type = 3;
            item.index = index;
            return item;
        }

        /**
         * Types 5 and 6 count as app types, so the set-as-default entry takes a grid cell.
         */
        public boolean isAppType() {
            return this.type == 1 ||
                    this.type == 2
                    || this.type == 6
                    || this.type == 5;
        }

        /**
         * Types 0, 3 and 6 are selectable here, while the app types 1, 2 and 5 are not.
         */
        public boolean isSelectable() {
            return this.type != 1 &&
                    this.type != 2
                    && this.type != 5;
        }

        public boolean isSetAsDefault() {
            return this.type == 6;
        }
    }
}
