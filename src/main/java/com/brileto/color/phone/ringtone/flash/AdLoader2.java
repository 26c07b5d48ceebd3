/*
 * Hands one screen a batch of pooled native ads of its placement. load asks the manager to refill
 * the pool, takes what is ready at once and delivers it in a main-thread post. cancel drops that
 * post and releases the ads still waiting in it. pendingAds is the state the two share, guarded by
 * its own lock.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of one placement for a screen (from AdManager2.createLoader). The listener is
 * called on the main thread, unless the loader was cancelled first.
 */
public class AdLoader2 {
    private final AdManager2 manager;
    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel may run on a different thread from the posted delivery that reads
     * it.
     */
    private volatile boolean cancelled;
    private final List<AbstractNativeAd> pendingAds = new ArrayList<>();

    AdLoader2(AdManager2 manager, String placement) {
        this.manager = manager;
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void load(int count, final Listener listener) {
        // A new load clears an earlier cancel, so a cancelled loader can be used again.
        cancelled = false;
        manager.preload(count, placement);
        final List<AbstractNativeAd> ads = manager.getAds(placement, count);
        synchronized (pendingAds) {
            pendingAds.addAll(ads);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingAds) {
                    pendingAds.removeAll(ads);
                }
                // A cancelled loader, or one without a listener, still owns the ads, so they are
                // released here instead of being handed out.
                if (cancelled || listener == null) {
                    for (AbstractNativeAd ad : ads) {
                        ad.release();
                    }
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onAdFailed(AdLoader2.this, AdErrorFactory.createError(20));
                } else {
                    listener.onAdsLoaded(AdLoader2.this, ads);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        // Removes this loader's own posted deliveries, which then never run; their ads are
        // released below from pendingAds.
        mainHandler.removeCallbacksAndMessages(null);
        List<AbstractNativeAd> dropped;
        synchronized (pendingAds) {
            dropped = new ArrayList<>(pendingAds);
            pendingAds.clear();
        }
        for (AbstractNativeAd ad : dropped) {
            ad.release();
        }
    }

    public interface Listener {
        void onAdsLoaded(AdLoader2 loader, List<AbstractNativeAd> ads);

        void onAdFailed(AdLoader2 loader, AdError2 error);
    }
}
