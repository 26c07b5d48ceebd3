package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * A loader of one placement's ads: loadAds builds the ads (createAdInstance) and reports them
 * to the callback. Loads asked for before the SDK is initialised are queued (PendingLoadTasks).
 */
public abstract class AdLoaderBase {
    protected final String placementId;
    protected AdType type = AdType.INTERSTITIAL;
    protected AdStorage manager;

    protected AdLoaderBase(String placementId) {
        this.placementId = placementId;
    }

    protected abstract AdStorage getAdManager();

    protected abstract AdBase createAdInstance();

    public void load(int count, LoadCallback callback) {
        loadAds(count, callback);
    }

    protected void loadAds(int count, LoadCallback callback) {
        List<AdBase> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdBase ad = createAdInstance();
            if (ad != null) {
                ads.add(ad);
            }
        }
        if (callback == null) {
            return;
        }
        if (ads.isEmpty()) {
            callback.onError(this, new AdError(20, "No fill"));
        } else {
            callback.onLoaded(this, ads);
        }
    }

    public interface LoadCallback {
        void onError(AdLoaderBase loader, AdError error);

        void onLoaded(AdLoaderBase loader, List<AdBase> ads);
    }
}
