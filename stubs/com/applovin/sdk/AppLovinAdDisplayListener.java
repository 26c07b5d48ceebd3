package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's display listener: the ad was shown, then hidden (closed). */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
