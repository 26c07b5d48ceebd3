/*
 * Builds an ad config for test ads from a placement name alone. Every other field is looked up in
 * a new empty map with an explicit fallback value, and the ad id is fixed to "fakeid". The config
 * always reports a 300 by 250 size and fresh default load options.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

public class TestAdConfig extends AdConfig2
{
    public static class Builder extends AdConfigBuilder
    {
        Builder() {
            super(new TestAdConfig());
        }
    }

    /**
     * Installs a pool group built over an empty map, so one is present from construction.
     */
    protected TestAdConfig() {
        setPoolGroup(new AdConfig3.PoolGroup(new HashMap<String, Object>()));
    }

    /**
     * Creates a builder around a fresh TestAdConfig, fills it, and builds it; the chance string
     * becomes the placement name.
     */
    public static TestAdConfig parse(String chance) {
        Builder builder = new Builder();
        populateBuilder(builder, chance);
        return (TestAdConfig) builder.build();
    }

    /**
     * Protected and static so that subclasses can fill their own builders the same way.
     */
    protected static void populateBuilder(AdConfigBuilder builder, String chance) {
        Map<String, Object> configMap = new HashMap<String, Object>();
        builder.setConfigMap(configMap);

        builder.setAdType(MapReader.getString(configMap, "", "adType"));
        builder.setContentUrl(MapReader.getString(configMap, "", "contentUrl"));
        builder.setAdId("fakeid");

        builder.setCpm(MapReader.getFloat(configMap, 0, "cpmInfo", "Others", "cpm"));
        builder.setEcpm(MapReader.getFloat(configMap, 0, "ecpm"));
        builder.setCountPerLoad(MapReader.getInt(configMap, 0, "countPerLoad"));
        builder.setLoadCount(MapReader.getInt(configMap, 0, "loadCount"));
        builder.setNetworkType(NetworkType.fromName(MapReader.getValue(configMap, "networkType")));
        builder.setPriceRatio(MapReader.getFloat(configMap, 0, "priceRatio"));
        builder.setUiStyle(MapReader.getString(configMap, "", "uiStyle"));
        // Unlike the empty-string and zero fallbacks around it, the close button style falls back
        // to "TYPE_2".
        builder.setCloseButtonStyle(MapReader.getString(configMap, "TYPE_2", "closeButtonStyle"));

        builder.setPlacementName(chance);

        builder.setFlashEnable(MapReader.getBoolean(configMap, false, "flashEnable"));
        builder.setFlashCount(MapReader.getInt(configMap, 0, "flashCount"));
        builder.setFlashInterval(MapReader.getInt(configMap, 0, "flashInterval"));

        builder.setRewardedCoinsMax(MapReader.getInt(configMap, 0, "rewardedCoins", "max"));
        builder.setRewardedCoinsMin(MapReader.getInt(configMap, 0, "rewardedCoins", "min"));

        PlacementConfig placementConfig = new PlacementConfig("fake", configMap);
        builder.setPlacementConfig(placementConfig);
        // Only "app", "link" and "both", compared ignoring case, set a content type, as 1, 2 and 3
        // respectively. Any other value leaves the builder's content type untouched.
        String adContentType = MapReader.getString(configMap, "","adContentType", "adTypeFilter");
        if (adContentType.equalsIgnoreCase("app")) {
            builder.setAdContentType(1);
        } else if (adContentType.equalsIgnoreCase("link")) {
            builder.setAdContentType(2);
        } else if (adContentType.equalsIgnoreCase("both")) {
            builder.setAdContentType(3);
        }
    }

    @Override
    public AdSize getAdSize() {
        // The size is fixed at 300 by 250 whatever the placement.
        return new AdSize(300, 250);
    }

    @Override
    public AdLoadOptions getLoadOptions() {
        return new AdLoadOptions();
    }
}
