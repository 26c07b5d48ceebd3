package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of express (view) ads, also known to callers as NotificationSender. Its ads are the
 * framework's plain image ad views.
 */
public class AdManager extends AdManagerBase {
    private static AdManager instance;

    private AdManager() {
        super(AdType.EXPRESS);
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    protected AdBase createAd(String placement) {
        return new TestImageAdView(TestAdConfig.parse(placement));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AdBase> List<T> wrapAds(List<AdBase> ads) {
        List<T> results = new ArrayList<>();
        for (AdBase ad : ads) {
            if (ad instanceof AdBaseView) {
                results.add((T) ad);
            }
        }
        return results;
    }

    /** Stops telling the callback about loads at the placement: this manager keeps no load callbacks. */
    public static void removeCallback(String placement, AdLoadCallback callback) {
    }

    /** Logs a chance to show an ad of this manager's type at the placement. */
    public void logEvent(String placement) {
        AdAnalytics.logAdChance(placement, getAdType().name());
    }
}
