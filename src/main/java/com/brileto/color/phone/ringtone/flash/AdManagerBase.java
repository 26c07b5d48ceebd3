package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the per-kind ad managers (interstitial, native, express, rewarded). A placement is
 * activated when the app starts using it; preload fills its pool, getAds hands out pooled ads.
 */
public abstract class AdManagerBase {
    private final AdType adType;
    private final Map<String, AdStorage> storages = new HashMap<>();
    private final Set<String> activePlacements = new HashSet<>();
    private final Map<String, Integer> placementCounts = new HashMap<>();
    private final DataManager dataManager = new DataManager();

    protected AdManagerBase(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }

    /** Builds one ad of this manager's kind for the placement. */
    protected abstract AdBase createAd(String placement);

    /** Turns pooled ads into the type the callers of this manager take. */
    protected abstract <T extends AdBase> List<T> wrapAds(List<AdBase> ads);

    public synchronized AdStorage getStorage(AdType type, String placement) {
        AdStorage storage = storages.get(placement);
        if (storage == null) {
            storage = new AdStorage(this, type, placement);
            storages.put(placement, storage);
        }
        return storage;
    }

    public synchronized void activate(String placement) {
        activePlacements.add(placement);
        AdLogger.d("AdManager", adType + " activate " + placement);
    }

    public synchronized void deactivate(String placement) {
        activePlacements.remove(placement);
    }

    public synchronized boolean isActive(String placement) {
        return activePlacements.contains(placement);
    }

    /** Loads ads of the placement until its pool holds count of them. */
    public void preload(int count, String placement) {
        if (placement == null) {
            return;
        }
        AdStorage storage = getStorage(adType, placement);
        storage.request(count);
        storage.load();
    }

    /** Hands out up to count pooled ads of the placement; an empty pool gives an empty list. */
    public <T extends AdBase> List<T> getAds(String placement, int count) {
        List<AdBase> ads = getStorage(adType, placement).take(count);
        AdTracker.getInstance().track(placement, ads);
        return wrapAds(ads);
    }

    public int getAvailableCount(String placement) {
        return getStorage(adType, placement).getCount();
    }

    public synchronized int getPlacementCount(String placement) {
        Integer count = placementCounts.get(placement);
        return count == null ? 0 : count;
    }

    /** The number of ads the placement keeps ready: its pool is filled up to it. */
    public void setPlacementCount(int count, String placement) {
        synchronized (this) {
            placementCounts.put(placement, count);
        }
        preload(count, placement);
    }

    /** Ads shown inside the activity lose it; nothing of this manager holds activities. */
    public void releaseActivity(Activity activity) {
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /** Per-kind stored data (counts of the day); initialize() starts a new record. */
    public static class DataManager {
        private boolean initialized;

        public void initialize() {
            initialized = true;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }

    /** Logs a chance to show an ad of this manager's type at the placement. */
    public void logAdChance(String placement) {
        AdAnalytics.logAdChance(placement, adType.name());
    }
}
