package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK's full-screen ad service: loadNextAdForZoneId answers on the main
 * thread with a placeholder ad of the zone, or failedToReceiveAd(-7) (invalid zone) without a
 * zone id. No AppLovin server is contacted.
 */
public class AppLovinAdService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty()) {
                    listener.failedToReceiveAd(-7);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
