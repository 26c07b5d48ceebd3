package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's loaded full-screen ad: the zone it was loaded for. */
public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
