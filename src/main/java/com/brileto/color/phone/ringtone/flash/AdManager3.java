package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of rewarded ads (also known to callers as RewardAdManager). Its ads are the framework's
 * full-screen test ads, which grant the reward when watched to the end.
 */
public class AdManager3 extends AdManagerBase {
    private static AdManager3 instance;

    private AdManager3() {
        super(AdType.REWARDED_VIDEO);
    }

    public static synchronized AdManager3 getInstance() {
        if (instance == null) {
            instance = new AdManager3();
        }
        return instance;
    }

    @Override
    protected AdBase createAd(String placement) {
        return new FakeFullScreenAd(TestAdConfig.parse(placement));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AdBase> List<T> wrapAds(List<AdBase> ads) {
        List<T> results = new ArrayList<>();
        for (AdBase ad : ads) {
            if (ad instanceof AbstractRewardedAd) {
                results.add((T) ad);
            }
        }
        return results;
    }
}
