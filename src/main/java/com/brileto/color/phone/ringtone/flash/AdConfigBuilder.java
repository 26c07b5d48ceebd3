/*
 * Writes straight into the package-private fields of the AdConfig2 it was handed, holding no copy
 * of its own. Each setter changes that object at once, so calls may come in any order and a later
 * call overwrites an earlier one. build() returns the very instance passed to the constructor, so
 * setters called after build() still change the config already handed out.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Fills an AdConfig2 field by field; build() hands it out.
 */
public class AdConfigBuilder {
    private final AdConfig2 config;

    public AdConfigBuilder(AdConfig2 config) {
        this.config = config;
    }

    /**
     * Replaces the whole map, so getAdSize, getKeywords and getRequirements read the new map and
     * any values the old one held are gone.
     */
    public void setConfigMap(Map<String, Object> configMap) { config.configMap = configMap; }
    public void setAdType(String adType) { config.adType = adType; }
    public void setContentUrl(String contentUrl) { config.contentUrl = contentUrl; }
    /**
     * Replaces any earlier id list with one id; getKey uses this first id.
     */
    public void setAdId(String adId) { config.adIds = new String[] {adId}; }
    public void setCpm(float cpm) { config.cpm = cpm; }
    public void setEcpm(float ecpm) { config.ecpm = ecpm; }
    public void setCountPerLoad(int countPerLoad) { config.countPerLoad = countPerLoad; }
    public void setLoadCount(int loadCount) { config.loadCount = loadCount; }
    public void setNetworkType(NetworkType networkType) { config.networkType = networkType; }
    public void setPriceRatio(float priceRatio) { config.priceRatio = priceRatio; }
    public void setUiStyle(String uiStyle) { config.uiStyle = uiStyle; }
    public void setCloseButtonStyle(String closeButtonStyle) { config.closeButtonStyle = closeButtonStyle; }
    public void setPlacementName(String placementName) { config.placementName = placementName; }
    public void setFlashEnable(boolean flashEnable) { config.flashEnable = flashEnable; }
    public void setFlashCount(int flashCount) { config.flashCount = flashCount; }
    public void setFlashInterval(int flashInterval) { config.flashInterval = flashInterval; }
    public void setRewardedCoinsMax(int max) { config.rewardedCoinsMax = max; }
    public void setRewardedCoinsMin(int min) { config.rewardedCoinsMin = min; }
    public void setPlacementConfig(PlacementConfig placementConfig) { config.placementConfig = placementConfig; }
    public void setAdContentType(int adContentType) { config.adContentType = adContentType; }

    /**
     * The same object given to the constructor, not a copy.
     */
    public AdConfig2 build() {
        return config;
    }
}
