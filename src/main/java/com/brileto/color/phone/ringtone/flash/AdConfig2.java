package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

/**
 * Config of one ad order (one vendor entry of a placement's pool): vendor, ad ids, size, prices
 * and the placement it serves. Built with AdConfigBuilder.
 */
public class AdConfig2 {
    Map<String, Object> configMap = new HashMap<>();
    String adType = "";
    String contentUrl = "";
    String[] adIds = new String[0];
    float cpm;
    float ecpm;
    int countPerLoad;
    int loadCount;
    NetworkType networkType = NetworkType.ALL;
    float priceRatio;
    String uiStyle = "";
    String closeButtonStyle = "";
    String placementName = "";
    boolean flashEnable;
    int flashCount;
    int flashInterval;
    int rewardedCoinsMax;
    int rewardedCoinsMin;
    PlacementConfig placementConfig;
    int adContentType;
    VendorConfig vendorConfig = new VendorConfig("fake");
    AdDisplayPolicy displayPolicy;
    int priority;
    AdConfig3.CreativeConfig creativeConfig;
    private AdConfig3.PoolGroup poolGroup;

    /**
     * One pool item of a placement's config: "networkName", "adIds" (list or one string),
     * "priority", "cpm", "ecpm", "adType". The placement's creative settings come with it.
     */
    public static AdConfig2 create(Map<String, ?> map, String placementName, AdConfig3.CreativeConfig common) {
        if (map == null) {
            return null;
        }
        AdConfig2 config = new AdConfig2();
        config.configMap = new HashMap<String, Object>(map);
        config.placementName = placementName;
        config.vendorConfig = new VendorConfig(MapReader.getString(map, "", "networkName"));
        java.util.List<Object> ids = MapReader.getList(map, "adIds");
        if (ids != null) {
            config.adIds = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                config.adIds[i] = String.valueOf(ids.get(i));
            }
        } else {
            String id = MapReader.getString(map, null, "adIds");
            config.adIds = id == null ? new String[0] : new String[] {id};
        }
        config.priority = MapReader.getInt(map, 0, "priority");
        config.loadCount = MapReader.getInt(map, 1, "loadCount");
        config.cpm = MapReader.getFloat(map, 0, "cpmInfo", "Others", "cpm");
        config.ecpm = MapReader.getFloat(map, 0, "ecpm");
        config.adType = MapReader.getString(map, "", "adType");
        config.creativeConfig = common;
        return config;
    }

    public int getPriority() {
        return priority;
    }

    /** The package an order needs installed ("requiredPackage"), or "" for none. */
    public String getRequirements() {
        return MapReader.getString(configMap, "", "requiredPackage");
    }

    private int cacheExpireSeconds;
    private int cacheMaxCount;
    private int cacheMinCount;

    /** How long (seconds) and how many loaded ads of this order may be kept, and the refill mark. */
    public void setCacheConfig(int expireSeconds, int maxCount, int minCount) {
        this.cacheExpireSeconds = expireSeconds;
        this.cacheMaxCount = maxCount;
        this.cacheMinCount = minCount;
    }

    public int getCacheExpireSeconds() {
        return cacheExpireSeconds;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAdType() {
        return adType;
    }

    public String[] getAdIds() {
        return adIds;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /** The config key of the keywords the order's requests carry ("keywords"). */
    public String getKeywords() {
        return MapReader.getString(configMap, "", "keywords");
    }

    public float getCpm() {
        return cpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getMinInterval() {
        return rewardedCoinsMin;
    }

    public int getMaxInterval() {
        return rewardedCoinsMax;
    }

    public AdDisplayPolicy getDisplayPolicy() {
        return displayPolicy;
    }

    public PlacementConfig getPlacementConfig() {
        return placementConfig;
    }

    /**
     * Identifies the order inside its placement: vendor and first ad id.
     */
    public String getKey() {
        return vendorConfig.getName() + "_" + (adIds.length > 0 ? adIds[0] : "");
    }

    public void setPoolGroup(AdConfig3.PoolGroup poolGroup) {
        this.poolGroup = poolGroup;
    }

    public AdConfig3.PoolGroup getPoolGroup() {
        return poolGroup;
    }

    /** The order's "adSize" {"width", "height"} in dp; 0x0 when the order gives none. */
    public AdSize getAdSize() {
        return new AdSize(MapReader.getInt(configMap, 0, "adSize", "width"),
                MapReader.getInt(configMap, 0, "adSize", "height"));
    }

    public AdLoadOptions getLoadOptions() {
        return new AdLoadOptions();
    }

    /** Width and height of a banner order, in dp. */
    public static class AdSize {
        private final int width;
        private final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** How the flash (call to action) button of a full-screen ad is animated. */
    public static class AdLoadOptions {
        private boolean enable = true;
        private boolean needBubble;
        private int animationCount = -1;
        private int animationInterval = 1000;

        public void setEnable(boolean enable) { this.enable = enable; }
        public void setNeedBubble(boolean needBubble) { this.needBubble = needBubble; }
        public void setAnimationCount(int animationCount) { this.animationCount = animationCount; }
        public void setAnimationInterval(int animationInterval) { this.animationInterval = animationInterval; }
        public boolean isEnable() { return enable; }
        public boolean isNeedBubble() { return needBubble; }
        public int getAnimationCount() { return animationCount; }
        public int getAnimationInterval() { return animationInterval; }
    }

    /** The vendor (ad network) of an order. */
    public static class VendorConfig {
        private final String name;

        public VendorConfig(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
