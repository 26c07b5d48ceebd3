package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * The pool of loaded ads of one placement. load() fills it up to the requested count through the
 * manager that owns it; take() hands ads out oldest first and drops expired ones.
 */
public class AdStorage {
    private final AdManagerBase manager;
    private final AdType type;
    private final String placement;
    private final List<AdBase> ads = new ArrayList<>();
    private final long createTime = System.currentTimeMillis();
    private int requestedCount;

    AdStorage(AdManagerBase manager, AdType type, String placement) {
        this.manager = manager;
        this.type = type;
        this.placement = placement;
    }

    public AdType getType() {
        return type;
    }

    public String getPlacement() {
        return placement;
    }

    public synchronized void request(int count) {
        requestedCount = Math.max(requestedCount, count);
    }

    /** Loads ads until the pool holds the requested count. */
    public synchronized void load() {
        dropExpired();
        while (ads.size() < requestedCount) {
            AdBase ad = manager.createAd(placement);
            if (ad == null) {
                break;
            }
            ads.add(ad);
        }
    }

    public synchronized int getCount() {
        dropExpired();
        return ads.size();
    }

    public synchronized List<AdBase> take(int count) {
        dropExpired();
        List<AdBase> result = new ArrayList<>();
        while (!ads.isEmpty() && result.size() < count) {
            result.add(ads.remove(0));
        }
        requestedCount = Math.max(0, requestedCount - result.size());
        return result;
    }

    private void dropExpired() {
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).isExpired()) {
                ads.remove(i).release();
            }
        }
    }

    /** Orders are priced by their config; a placement pool has no price of its own. */
    public float getPrice() {
        return 0f;
    }

    public long getCreateTime() {
        return createTime;
    }
}
