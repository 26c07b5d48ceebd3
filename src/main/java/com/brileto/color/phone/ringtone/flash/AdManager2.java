package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of native ads (also known to callers as NativeAdManager). Its ads are the framework's
 * test native ads; screens get them through a loader (createLoader) or getAds.
 */
public class AdManager2 extends AdManagerBase {
    private static AdManager2 instance;

    private AdManager2() {
        super(AdType.NATIVE);
    }

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    @Override
    protected AdBase createAd(String placement) {
        return new TestNativeAd(TestAdConfig.parse(placement));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AdBase> List<T> wrapAds(List<AdBase> ads) {
        List<T> results = new ArrayList<>();
        for (AdBase ad : ads) {
            if (ad instanceof AbstractNativeAd) {
                results.add((T) ad);
            }
        }
        return results;
    }

    public AdLoader2 createLoader(String placement) {
        return new AdLoader2(this, placement);
    }

    /** Keeps one native ad of the named standby pool loaded, for screens whose own pool is empty. */
    public void startStandby(String standbyPlacement) {
        preload(1, standbyPlacement);
    }

    /** Activates the placement and loads one ad for it, so its screen has an ad to show. */
    public void showAd(String placement) {
        activate(placement);
        preload(1, placement);
    }
}
