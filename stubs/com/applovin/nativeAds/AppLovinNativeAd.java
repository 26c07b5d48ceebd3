package com.applovin.nativeAds;

import android.content.Context;

/** Stand-in for the AppLovin SDK's native ad (com.applovin.nativeAds.AppLovinNativeAd). */
public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getIconUrl();

    String getImageUrl();

    String getCtaText();

    /** Opens the ad's click target (the stand-in's ads have none). */
    void launchClickTarget(Context context);
}
