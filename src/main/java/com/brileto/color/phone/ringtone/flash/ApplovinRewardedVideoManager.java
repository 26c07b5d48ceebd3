package com.brileto.color.phone.ringtone.flash;

/**
 * The AppLovin rewarded video manager of the AppLovin rewarded adapter: AppLovin's rewarded ads of
 * a zone, loaded and shown as the interstitial manager does; the ad it shows rewards the user once
 * displayed (AcbApplovinRewardedVideoAd).
 */
public class ApplovinRewardedVideoManager extends ApplovinInterstitialManager {
    private static ApplovinRewardedVideoManager instance;

    private ApplovinRewardedVideoManager() {
    }

    public static synchronized ApplovinRewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new ApplovinRewardedVideoManager();
        }
        return instance;
    }
}
