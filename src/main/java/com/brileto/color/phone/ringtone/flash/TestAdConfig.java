package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

/**
 * A config built from an empty map, so every field takes its reader default.
 */
public class TestAdConfig extends AdConfig2
{
    public static class Builder extends AdConfigBuilder
    {
        Builder() {
            super(new TestAdConfig());
        }
    }

    protected TestAdConfig() {
        setPoolGroup(new PoolGroup(new HashMap<String, Object>()));
    }

    public static TestAdConfig parse(String chance) {
        Builder builder = new Builder();
        populateBuilder(builder, chance);
        return (TestAdConfig) builder.build();
    }

    protected static void populateBuilder(AdConfigBuilder builder, String chance) {
        // The map is always empty, so each read returns its default: 0 for numbers, "" for
        // strings, false for flashEnable, and "TYPE_2" for closeButtonStyle.
        Map<String, Object> configMap = new HashMap<String, Object>();
        builder.setConfigMap(configMap);

        builder.setAdType(MapReader.readString(configMap, "", "adType"));
        builder.setContentUrl(MapReader.readString(configMap, "", "contentUrl"));
        builder.setAdId("fakeid");

        builder.setCpm(MapReader.readFloat(configMap, 0, "cpmInfo", "Others", "cpm"));
        builder.setEcpm(MapReader.readFloat(configMap, 0, "ecpm"));
        builder.setCountPerLoad(MapReader.readInt(configMap, 0, "countPerLoad"));
        builder.setLoadCount(MapReader.readInt(configMap, 0, "loadCount"));
        builder.setNetworkType(NetworkType.fromName(MapReader.readValue(configMap, "networkType")));
        builder.setPriceRatio(MapReader.readFloat(configMap, 0, "priceRatio"));
        builder.setUiStyle(MapReader.readString(configMap, "", "uiStyle"));
        builder.setCloseButtonStyle(MapReader.readString(configMap, "TYPE_2", "closeButtonStyle"));

        // The placement name is the only value the caller supplies.
        builder.setPlacementName(chance);

        builder.setFlashEnable(MapReader.readBoolean(configMap, false, "flashEnable"));
        builder.setFlashCount(MapReader.readInt(configMap, 0, "flashCount"));
        builder.setFlashInterval(MapReader.readInt(configMap, 0, "flashInterval"));

        builder.setRewardedCoinsMax(MapReader.readInt(configMap, 0, "rewardedCoins", "max"));
        builder.setRewardedCoinsMin(MapReader.readInt(configMap, 0, "rewardedCoins", "min"));

        PlacementConfig placementConfig = new PlacementConfig("fake", configMap);
        builder.setPlacementConfig(placementConfig);
        // With the default "", no branch matches and the ad content type is never set.
        String adContentType = MapReader.readString(configMap, "","adContentType", "adTypeFilter");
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
        // Fixed at 300x250, whatever the config holds.
        return new AdSize(300, 250);
    }

    @Override
    public AdLoadOptions getLoadOptions() {
        return new AdLoadOptions();
    }
}
