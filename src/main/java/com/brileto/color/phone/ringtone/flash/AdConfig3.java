/*
 * Turns one placement's settings map into typed ad-loading options, each with a default: preload
 * strategy, preemption and retry timing, load rounds, standby waiting, creative sizing and the
 * mixing pool of ad sources. The static create factory returns null for a null or empty map.
 * Otherwise the constructor runs parseConfig, which reads each section through MapReader with a
 * default and hands sub-maps to the nested config classes. The mixing pool is built last from the
 * same map as a list of PoolGroup objects holding AdConfig2 entries, after dropping entries whose
 * osVersion filter excludes the running Android release. Subclasses can supply their own
 * CreativeConfig or MixingConfig through the protected factory methods.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdConfig3 {
    /**
     * Set only when the display type is express; for every other type it stays null.
     */
    private AutoRefreshConfig autoRefresh;
    private String placement;
    private MixingConfig mixingConfig;
    /**
     * False while parseConfig runs and set to true only after its last step.
     */
    private boolean ready;
    private boolean deDuplicate;
    private PreloadConfig preloadConfig;
    private boolean loaderDeDuplicate;
    private boolean preloadOnlyInWifi;
    private boolean packageFilter;
    private boolean strictMinShowTime;
    /**
     * Read with a default of 1.0 when the key is absent.
     */
    private float bidPriceMultiplier;
    private PreemptionConfig preemptionConfig;
    /**
     * Express display only; other types leave this null.
     */
    private String switchAnimationStyle;
    private CreativeConfig creativeConfig;
    private RoundConfig roundConfig;
    private boolean compressImage;
    private StandbyConfig standbyConfig;

    /**
     * parseConfig and the create factories it calls are overridable and run here, before any
     * subclass field initializers have run.
     */
    protected AdConfig3(String displayType, String placement, Map<String, ?> sourceParameter) {
        this.placement = placement;
        parseConfig(displayType, placement, sourceParameter);
    }

    public static AdConfig3 create(String displayType, String placement, Map<String, ?> sourceParameter) {
        // A null or empty map yields null rather than a config, so callers must check the result.
        return sourceParameter == null || sourceParameter.size() == 0 ? null : new AdConfig3(displayType, placement, sourceParameter);
    }

    // True when the value is excluded: it misses every prefix of a non-empty filter list,
    // or, without a filter list, it starts with a prefix of the exception list.
    private static boolean matchesFilter(Map<String, ?> cfg, String scope, String value) {
        final String filterKey = scope + "Filter";
        final String exceptionKey = scope + "Exception";

        // Both sides are upper-cased with Locale.ENGLISH, so matching ignores case and does not
        // depend on the device locale.
        final String upperCaseValue = value.toUpperCase(Locale.ENGLISH);

        //是否存在filter
        final List<Object> filterList = MapReader.getList(cfg, filterKey);
        //是否存在Exception
        final List<Object> exceptionList = MapReader.getList(cfg, exceptionKey);

        // The match is by prefix. With filter ["8","9"], release "10" matches neither and is
        // excluded, while "9.0" is kept; filter ["1"] would also keep "10". The exception list is
        // consulted only when the filter list is missing or empty: exception ["4.4"] excludes
        // "4.4.2".
        if (null != filterList && filterList.size() > 0) {
            for (Object entry : filterList) {
                if (entry instanceof String && upperCaseValue.startsWith(((String) entry).toUpperCase(Locale.ENGLISH))) {
                    return false;
                }
            }
            return true;
        } else if (null != exceptionList && exceptionList.size() > 0) {
            for (Object entry : exceptionList) {
                if (entry instanceof String && upperCaseValue.startsWith(((String) entry).toUpperCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }

        return false;
    }

    public AutoRefreshConfig getAutoRefresh() {
        return autoRefresh;
    }

    public boolean isLoaderDeDuplicate() {
        return loaderDeDuplicate;
    }

    public boolean isStrictMinShowTime() {
        return strictMinShowTime;
    }

    public String getSwitchAnimationStyle() {
        return switchAnimationStyle;
    }

    public MixingConfig getMixingConfig() {
        return mixingConfig;
    }

    public boolean isCompressImage() {
        return compressImage;
    }

    /**
     * True whenever a "preload" map was present, whatever strategy it names.
     */
    public boolean hasPreload() {
        return preloadConfig != null;
    }

    /**
     * The display type becomes CreativeConfig's placementName, which decides whether size and
     * flash button options are parsed.
     */
    protected CreativeConfig createCreativeConfig(String displayType, Map<String, ?> setting) {
        return new CreativeConfig(displayType, setting);
    }

    /**
     * 创建自定义MixingConfig
     */
    protected MixingConfig createMixingConfig(String placement, Map<String, ?> setting, CreativeConfig creativeConfig) {
        return new MixingConfig(setting, placement, creativeConfig);
    }

    public boolean isPackageFilter() {
        return packageFilter;
    }

    public PreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public boolean isSessionPreload() {
        // Also true for a missing or unknown strategy string, because Strategy.fromString falls
        // back to SESSION.
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.Strategy.SESSION;
    }

    public boolean isAppPreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.Strategy.APP;
    }

    public PreemptionConfig getPreemptionConfig() {
        return preemptionConfig;
    }

    public CreativeConfig getCreativeConfig() {
        return creativeConfig;
    }

    protected void parseConfig(String displayType, String placement, Map<String, ?> setting) {
        // Because ready is cleared first and set only at the end, it stays false if any step below
        // throws.
        ready = false;

        bidPriceMultiplier = MapReader.getFloat(setting, 1.0f, "bidPriceMultiplier");
        AdLogger.log("bidPriceMultiplier", "bidPriceMultiplier  " + bidPriceMultiplier);

        // PreloadConfig.create returns null without a "preload" map, so hasPreload reports false.
        // The other sections are always constructed and use their own defaults.
        preloadConfig = PreloadConfig.create(MapReader.<String, Object>getMap(setting, "preload"));
        preemptionConfig = new PreemptionConfig(MapReader.<String, Object>getMap(setting, "preemption"));
        roundConfig = new RoundConfig(MapReader.<String, Object>getMap(setting, "loadStrategy"));

        // Must be built before createMixingConfig, which passes it to every pool item it creates.
        creativeConfig = createCreativeConfig(displayType, setting);
        standbyConfig = new StandbyConfig(MapReader.<String, Object>getMap(setting, "standby"));
        mixingConfig = createMixingConfig(placement, setting, creativeConfig);
        deDuplicate = MapReader.getBoolean(setting, false, "deDuplicate");
        loaderDeDuplicate = MapReader.getBoolean(setting, false, "loaderDeDuplicate");
        preloadOnlyInWifi = MapReader.getBoolean(setting, false, "preloadOnlyInWifi");
        packageFilter = MapReader.getBoolean(setting, false, "packageFilter");
        // Unlike the other flags here, strictMinShowTime defaults to true.
        strictMinShowTime = MapReader.getBoolean(setting, true, "strictMinShowTime");

        // For non-express types, autoRefresh and switchAnimationStyle remain null and
        // compressImage remains false.
        if (displayType.equals(AdType.EXPRESS.getValue())) {
            autoRefresh = AutoRefreshConfig.create(MapReader.<String, Object>getMap(setting, "autoRefresh"));
            switchAnimationStyle = MapReader.getString(setting, "SwitchStyle1", "switchAnimationStyle");
            compressImage = MapReader.getBoolean(setting, false, "needCompressImage");
        }
        ready = true;
    }

    public boolean isPreloadOnlyInWifi() {
        return preloadOnlyInWifi;
    }

    public RoundConfig getRoundConfig() {
        return roundConfig;
    }

    public String getPlacement() {
        return placement;
    }

    public boolean isDeDuplicate() {
        return deDuplicate;
    }

    public boolean isInitiativePreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.Strategy.INITIATIVE;
    }

    public StandbyConfig getStandbyConfig() {
        return standbyConfig;
    }

    @Override
    public String toString() {
        return super.toString() + ": { \n" +
                "\tpreload=" + this.preloadConfig + "\n" +
                "\tpoolConfig=" + this.mixingConfig + "\n" +
                "\tdeDuplicate=" + this.deDuplicate + "\n" +
                "\tloaderDeDuplicate=" + this.loaderDeDuplicate + "\n" +
                "\tpreloadOnlyInWifi=" + this.preloadOnlyInWifi + "\n" +
                "\tpackageFilter=" + this.packageFilter + "\n" +
                "\tstrictMinShowTime=" + this.strictMinShowTime + "\n" +
                "}";
    }

    public float getBidPriceMultiplier() {
        return bidPriceMultiplier;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Holds the preload strategy and an inventory count that is never negative; a configured -2
     * becomes 0.
     */
    public static class PreloadConfig {
        private int inventory;
        private Strategy strategy;

        private PreloadConfig(Map<String, ?> preloadSetting) {
            // A missing strategy reads as "", which matches no name and so becomes SESSION.
            this.strategy = Strategy.fromString(MapReader.getString(preloadSetting, "", "strategy"));
            inventory = MapReader.getInt(preloadSetting, 0, "inventory");
            if (this.inventory < 0) {
                this.inventory = 0;
            }
        }

        static PreloadConfig create(Map<String, ?> preload) {
            return preload == null ? null : new PreloadConfig(preload);
        }

        public Strategy getStrategy() {
            return strategy;
        }

        public int getInventory() {
            return inventory;
        }

        @Override
        public String toString() {
            return super.toString() + ": {\n" +
                    "\tinventory=" + this.inventory + "\n" +
                    "\tstrategy=" + this.strategy + "\n" +
                    "}";
        }

        public enum Strategy {
            SESSION, APP, INITIATIVE;

            /**
             * Keyed by upper-cased constant names, so lookups ignore case.
             */
            private final static HashMap<String, Strategy> BY_NAME = new HashMap<>();

            static {
                for (Strategy type : Strategy.values()) {
                    BY_NAME.put(type.toString().toUpperCase(Locale.ENGLISH), type);
                }
            }

            public static Strategy fromString(String value) {
                Strategy type = BY_NAME.get(value.toUpperCase(Locale.ENGLISH));
                // Any name that is not a constant falls back to SESSION: "app" gives APP, while
                // "lazy" gives SESSION.
                return type == null ? SESSION : type;
            }
        }
    }

    /**
     * Disabled unless "enable" is true; the interval defaults to 10 when absent.
     */
    public static class AutoRefreshConfig {
        final boolean enable;
        final int interval;
        private final boolean disabledByDefault = false;
        private final int defaultInterval = 10;

        private AutoRefreshConfig(Map<String, ?> autoRefreshSetting) {
            enable = MapReader.getBoolean(autoRefreshSetting, false, "enable");
            interval = MapReader.getInt(autoRefreshSetting, defaultInterval, "interval");
        }

        static AutoRefreshConfig create(Map<String, ?> autoRefreshSetting) {
            return new AutoRefreshConfig(autoRefreshSetting);
        }

        public boolean isEnable() {
            return enable;
        }

        public int getInterval() {
            return interval;
        }
    }

    public static class PreemptionConfig {
        private int startDelayInSecond;
        private int roundGapInSecond;

        private int maxRetryNumber;
        private boolean enable;

        private PreemptionConfig(Map<String, ?> map) {
            // Negative values fall back to the defaults rather than to zero: roundGapInSecond -3
            // becomes 20, maxRetryNumber -1 becomes 5 and startDelayInSecond -1 becomes 0.
            roundGapInSecond = MapReader.getInt(map, 20, "roundGapInSecond");
            roundGapInSecond = roundGapInSecond < 0 ? 20 : roundGapInSecond;

            maxRetryNumber = MapReader.getInt(map, 5, "maxRetryNumber");
            maxRetryNumber = maxRetryNumber < 0 ? 5 : maxRetryNumber;

            startDelayInSecond = MapReader.getInt(map, 0, "startDelayInSecond");
            startDelayInSecond = startDelayInSecond < 0 ? 0 : startDelayInSecond;

            enable = MapReader.getBoolean(map, false, "enable");
        }

        public int getRoundGapInSecond() {
            return roundGapInSecond;
        }

        public int getStartDelayInSecond() {
            return startDelayInSecond;
        }

        public int getMaxRetryNumber() {
            return maxRetryNumber;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    public static class RoundConfig {
        private int maxExtraRound;
        private int roundGapInMillis;

        private RoundConfig(Map<String, ?> config) {
            // Both values are clamped at zero, so a missing or negative entry means no extra
            // rounds and no gap.
            maxExtraRound = MapReader.getInt(config, 0, "maxExtraRound");
            maxExtraRound = maxExtraRound < 0 ? 0 : maxExtraRound;

            roundGapInMillis = MapReader.getInt(config, 0, "roundGapInMillisecond");
            roundGapInMillis = roundGapInMillis < 0 ? 0 : roundGapInMillis;
        }

        public int getMaxExtraRound() {
            return maxExtraRound;
        }

        public int getRoundGapInMillis() {
            return roundGapInMillis;
        }
    }

    public static class CreativeConfig {
        private String placementName;
        private boolean preCacheIcon;
        private boolean preCacheImage;
        private boolean preCacheVideo;
        private int delayClickableInMillis;
        private AdDisplayPolicy policy;
        private AdConfig2.AdSize size;
        private AdConfig2.AdLoadOptions flashButton;

        public CreativeConfig(String placementName, Map<String, ?> retrieved) {
            this.placementName = placementName;
            this.preCacheIcon = MapReader.getBoolean(retrieved, false, "preCacheIcon");
            this.preCacheImage = MapReader.getBoolean(retrieved, false, "preCacheImage");
            this.preCacheVideo = MapReader.getBoolean(retrieved, false, "preCacheVideo");
            this.delayClickableInMillis = MapReader.getInt(retrieved, 0, "delayClickableInMillisSecond");
            this.policy = AdDisplayPolicy.fromMap(MapReader.<String, Object>getMap(retrieved, "policy"));
            // Size and flash button options are parsed only for interstitial and express types;
            // for any other type both stay null.
            if (placementName.equals(AdType.INTERSTITIAL.getValue()) || placementName.equals(AdType.EXPRESS.getValue())) {
                Map<String, Object> adSize = MapReader.getMap(retrieved, "size");

                // These defaults apply only when a size map exists: interstitial starts at 320x250
                // and express at 300x480. For express, {"width":320} gives 320x480, and
                // {"width":-1} keeps 300.
                int defaultWidth = placementName.equals(AdType.INTERSTITIAL.getValue()) ? 320 : 300;
                int defaultHeight = placementName.equals(AdType.EXPRESS.getValue()) ? 480 : 250;
                if (adSize != null) {
                    int width = MapReader.getInt(adSize, defaultWidth, "width");
                    if (width >= 0) {
                        defaultWidth = width;
                    }
                    int height = MapReader.getInt(adSize, defaultHeight, "height");
                    if (height >= 0) {
                        defaultHeight = height;
                    }
                    this.size = new AdConfig2.AdSize(defaultWidth, defaultHeight);
                } else {
                    // Without a size entry the size is always 300x250
                    this.size = new AdConfig2.AdSize(300, 250);
                }

                Map<String, Object> flashButtonMap = MapReader.getMap(retrieved, "flashButton");
                // Defaults: enabled, no bubble, animationCount -1 and a 1000 ms animation
                // interval.
                this.flashButton = new AdConfig2.AdLoadOptions();
                this.flashButton.setEnable(MapReader.getBoolean(flashButtonMap, true, "enable"));
                this.flashButton.setNeedBubble(MapReader.getBoolean(flashButtonMap, false, "needBubble"));
                this.flashButton.setAnimationCount(MapReader.getInt(flashButtonMap, -1, "animationCount"));
                this.flashButton.setAnimationInterval(MapReader.getInt(flashButtonMap, 1000, "animationInterval"));
            }
        }

        public AdConfig2.AdLoadOptions getFlashButton() {
            return flashButton;
        }

        public boolean isPreCacheIcon() {
            return preCacheIcon;
        }

        public boolean isPreCacheVideo() {
            return preCacheVideo;
        }

        public boolean isPreCacheImage() {
            return preCacheImage;
        }

        public AdDisplayPolicy getPolicy() {
            return policy;
        }

        public String getPlacementName() {
            return placementName;
        }

        @Override
        public String toString() {
            return "AcbvendorCommonConfig{" +
                    "isPreCacheIcon=" + this.preCacheIcon +
                    ", isPreCacheImage=" + this.preCacheImage +
                    ", isPreCacheVideo=" + this.preCacheVideo +
                    ", delayClickableInMillisSecond=" + this.delayClickableInMillis +
                    "}";
        }

        public AdConfig2.AdSize getSize() {
            return size;
        }
    }

    /**
     * A priority group of ad sources. Priority defaults to 0 and the load timeout to -1 when
     * absent; parallelCount is at least 1, so 0 or -2 becomes 1.
     */
    public static class PoolGroup {
        private List<AdConfig2> items;
        private List<PoolGroup> parent;
        private int priority;
        private int loadTimeoutInMillis;
        private int parallelCount;
        /**
         * -1 means the position has not been computed yet.
         */
        private int index = -1;

        public PoolGroup(Map<String, ?> poolGroupCfg) {
            this.priority = MapReader.getInt(poolGroupCfg, 0, "priority");
            this.loadTimeoutInMillis = MapReader.getInt(poolGroupCfg, -1, "loadTimeoutInMillisecond");
            items = new ArrayList<>();
            parallelCount = MapReader.getInt(poolGroupCfg, 1, "parallelCount");
            parallelCount = parallelCount > 0 ? parallelCount : 1;
        }

        public int getPriority() {
            return priority;
        }

        public void setParent(List<PoolGroup> parent) {
            this.parent = parent;
        }

        public int getLoadTimeoutInMillis() {
            return loadTimeoutInMillis;
        }

        public int getParallelCount() {
            return parallelCount;
        }

        public List<AdConfig2> getItems() {
            return items;
        }

        public int getIndex() {
            // The position is looked up in the parent list on the first call after a parent is
            // set, then cached. parseMixingPool sets the parent before sorting, so the cached
            // value reflects the sorted order only when first read after parsing. Later reordering
            // of the list does not update it.
            if (index == -1 && null != parent) {
                index = parent.indexOf(this);
            }
            return index;
        }
    }

    public static class StandbyConfig {
        private int loadWaitTimeInMillis;
        private boolean enable;

        private StandbyConfig(Map<String, ?> standbyMap) {
            // Waits 5000 ms when absent. A negative value is clamped to 0, not reset to 5000.
            // Standby is disabled unless "enable" is true.
            this.loadWaitTimeInMillis = MapReader.getInt(standbyMap, 5000, "loadWaitTimeInMillisecond");
            this.loadWaitTimeInMillis = this.loadWaitTimeInMillis < 0 ? 0 : this.loadWaitTimeInMillis;

            this.enable = MapReader.getBoolean(standbyMap, false, "enable");
        }

        public int getLoadWaitTimeInMillis() {
            return loadWaitTimeInMillis;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    public static class MixingConfig {
        private List<PoolGroup> mixingPoolItems;
        private ShowPreemptionConfig showPreemption;
        protected String placement;

        /**
         * The second argument, which AdConfig3 fills with its placement, is stored as placement
         * and passed to createItem for every entry. init runs from here, so subclass overrides of
         * init, parseMixingPool or createItem execute before subclass fields are initialized.
         */
        protected MixingConfig(Map<String, ?> config, String displayType, AdConfig3.CreativeConfig creativeConfig) {
            this.placement = displayType;
            init(config, displayType, creativeConfig);
        }

        private List<AdConfig2> parseItems(PoolGroup parent, Map<String, ?> poolGroup, String name, AdConfig3.CreativeConfig common) {
            List<Object> pool = MapReader.getList(poolGroup, name);
            List<AdConfig2> parsed = new ArrayList<>();
            // The user-visible release string, such as "9" or "10", is what the osVersionFilter
            // and osVersionException prefixes are matched against.
            String currentOsVersion = Build.VERSION.RELEASE;

            if (null != pool) {
                for (Object entry : pool) {
                    // Every entry of the list must be a map; any other element fails the cast.
                    Map<String, ?> map = (Map<String, ?>) entry;

                    // Entries excluded for this OS version are skipped before any item is created.
                    if (matchesFilter(map, "osVersion", currentOsVersion)) {
                        continue;
                    }

                    AdConfig2 poolItem = createItem(map, placement, common);

                    // Links the item back to the group it was read from.
                    poolItem.setPoolGroup(parent);

                    if (poolItem != null) {
                        parsed.add(poolItem);
                    }
                }
            }
            // Highest priority first
            Collections.sort(parsed, new Comparator<AdConfig2>() {
                @Override
                public int compare(AdConfig2 lhs, AdConfig2 rhs) {
                    // Collections.sort is stable, so entries with equal priority keep their
                    // configured order.
                    return rhs.getPriority() == lhs.getPriority() ? 0 : rhs.getPriority() > lhs.getPriority() ? 1 : -1;
                }
            });

            return parsed;
        }

        public ShowPreemptionConfig getShowPreemption() {
            return showPreemption;
        }

        protected List<PoolGroup> parseMixingPool(Map<String, ?> setting, AdConfig3.CreativeConfig common) {
            // Each element describes one group, whose sources sit under its "idsList" key.
            List<Object> poolParam = MapReader.getList(setting, "mixingPool");
            List<PoolGroup> mixingPool = new ArrayList<>();

            if (poolParam != null) {
                for (Object entry : poolParam) {
                    Map<String, ?> poolItem = (Map<String, ?>) entry;
                    PoolGroup sdkChannels = new PoolGroup(poolItem);
                    List<AdConfig2> parsedPoolItem = parseItems(sdkChannels, poolItem, "idsList", common);

                    // Groups left with no items after filtering are dropped, so every kept group
                    // has at least one item. All kept groups share the same list as their parent.
                    if (!parsedPoolItem.isEmpty()) {
                        sdkChannels.getItems().addAll(parsedPoolItem);
                        mixingPool.add(sdkChannels);
                        sdkChannels.setParent(mixingPool);
                    }
                }
            }

            Collections.sort(mixingPool, new Comparator<PoolGroup>() {
                @Override
                public int compare(PoolGroup lhs, PoolGroup rhs) {
                    // This is the reverse of the item order: groups come out with the lowest
                    // priority value first, so priorities 5, 1, 3 become 1, 3, 5. Ties keep their
                    // configured order.
                    return rhs.getPriority() == lhs.getPriority() ? 0 : rhs.getPriority() > lhs.getPriority() ? -1 : 1;
                }
            });
            return mixingPool;
        }

        protected void init(Map<String, ?> config, String displayType, AdConfig3.CreativeConfig common) {
            // Show preemption stays disabled unless the "showPreemption" map has enable set to
            // true.
            showPreemption = new ShowPreemptionConfig(MapReader.<String, Object>getMap(config, "showPreemption"));
            mixingPoolItems = parseMixingPool(config, common);
        }

        /**
         * Overridable hook that decides which AdConfig2 is built for each entry.
         */
        protected AdConfig2 createItem(Map<String, ?> map, String displayType, AdConfig3.CreativeConfig common) {
            return AdConfig2.create(map, displayType, common);
        }

        public List<PoolGroup> getMixingPoolItems() {
            return mixingPoolItems;
        }

        @Override
        public String toString() {
            return super.toString() + ": { \n" +
                    "\tmixingPoolItemList=" + this.mixingPoolItems + "\n" +
                    "}";
        }

        /**
         * A non-static inner class, so each instance belongs to the MixingConfig that created it.
         */
        public class ShowPreemptionConfig {
            private boolean enabled = false;

            ShowPreemptionConfig(Map<String, ?> config) {
                enabled = MapReader.getBoolean(config, false, "enable");
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
    }
}
