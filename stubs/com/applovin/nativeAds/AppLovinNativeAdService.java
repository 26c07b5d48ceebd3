package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppLovin SDK's native ad service: loadNativeAds answers on the main thread with
 * the requested number of plain placeholder ads ("AppLovin Test Ad", no images, no click target);
 * a request without a zone id fails with -7 (AppLovin's invalid zone). No AppLovin server is
 * contacted.
 */
public class AppLovinNativeAdService {
    public static final int INVALID_ZONE = -7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadNativeAds(final int count, final String zoneId, final AppLovinNativeAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty()) {
                    listener.onNativeAdsFailedToLoad(INVALID_ZONE);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new PlaceholderAd());
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }

    private static class PlaceholderAd implements AppLovinNativeAd {
        @Override public String getTitle() { return "AppLovin Test Ad"; }
        @Override public String getDescriptionText() { return "This is a test ad."; }
        @Override public String getIconUrl() { return ""; }
        @Override public String getImageUrl() { return ""; }
        @Override public String getCtaText() { return "Open"; }
        @Override public void launchClickTarget(Context context) { }
    }
}
