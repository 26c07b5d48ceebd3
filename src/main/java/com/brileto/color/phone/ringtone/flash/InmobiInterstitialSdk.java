/*
 * Loads and shows InMobi interstitials by placement id, using the base manager to track who asked
 * for an ad and which ad is showing. requestAd builds and loads one interstitial. Its listener
 * stores the interstitial in loaded on success and passes load, display, click and dismiss to the
 * base notify methods. showAd takes the interstitial out of the map, so each loaded interstitial
 * is shown at most once.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The InMobi interstitial manager of the InMobi interstitial adapter: loads an InMobi interstitial
 * of a placement id (the key) and shows it; InMobi's display, click and dismiss reach the shown ad.
 */
public class InmobiInterstitialSdk extends InterstitialAdapter {
    /**
     * Created lazily by getInstance, giving one manager per process.
     */
    private static InmobiInterstitialSdk instance;
    /**
     * Loaded interstitials by key. InMobi's load callback writes here and showAd reads here, so
     * every access locks this map. A second load of the same key replaces the first.
     */
    private final Map<String, InMobiInterstitial> loaded = new HashMap<>();

    private InmobiInterstitialSdk() {
    }

    public static synchronized InmobiInterstitialSdk getInstance() {
        if (instance == null) {
            instance = new InmobiInterstitialSdk();
        }
        return instance;
    }

    @Override
    protected void init(Application application) {
        AdLogger.d("InmobiInterstitialSdk", "InMobi interstitial SDK initialized");
    }

    @Override
    protected void requestAd(final String key) {
        // trim() lets a key such as " 123 " parse. A key that is not a whole number throws
        // NumberFormatException before any load starts.
        InMobiInterstitial interstitial = new InMobiInterstitial(AppLifecycle.getAppContext(), Long.parseLong(key.trim()),
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial ad) {
                        synchronized (loaded) {
                            loaded.put(key, ad);
                        }
                        // Stored before notifying, so an ad built by a waiting adapter finds its
                        // interstitial when shown.
                        notifyLoaded(key);
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                        notifyLoadFailed(key, AdErrorFactory.createError("INMOBI", status.getMessage()));
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial ad) {
                        notifyAdDisplayed(key);
                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial ad) {
                        notifyAdClicked(key);
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial ad) {
                        // notifyAdClosed also removes the key's ad from the base's showing map.
                        notifyAdClosed(key);
                    }
                });
        interstitial.load();
    }

    @Override
    protected void showAd(String key) {
        InMobiInterstitial interstitial;
        synchronized (loaded) {
            interstitial = loaded.remove(key);
        }
        // A missing or unready interstitial counts as closed, so the showing ad is released
        // instead of waiting.
        if (interstitial == null || !interstitial.isReady()) {
            notifyAdClosed(key);
            return;
        }
        interstitial.show();
    }
}
