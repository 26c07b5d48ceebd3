/*
 * Loads fake interstitial ads for one placement on a background executor and returns them as
 * interstitial-typed lists. Storage comes lazily from the AdManagerRegistry singleton. Each
 * created ad is a FakeInterstitialAd configured by TestAdConfig.parse, and loaded ads are tracked
 * and wrapped by the registry before they reach the caller.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.List;

public class TestAdLoader extends AdLoaderBase
{
    TestAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    protected synchronized AdStorage getAdManager() {
        if (manager == null) {
            manager = AdManagerRegistry.getInstance().getStorage(type, placementId);
        }
        return manager;
    }

    /**
     * Runs the load on the AppExecutors2 executor, so results arrive on whatever thread loadAds
     * reports from. With a null callback the load still runs, but with no listener.
     */
    public void loadAd(final int totalCount, final LoadCallback callback) {
        AppExecutors2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdLoaderBase.LoadCallback loadCallback = null;
                if (callback != null) {
                    loadCallback = new AdLoaderBase.LoadCallback() {
                        @Override
                        public void onError(AdLoaderBase loader, AdError error) {
                            callback.onError((TestAdLoader) loader, error);
                        }

                        @Override
                        public void onLoaded(AdLoaderBase loader, List<AdBase> ads) {
                            AdTracker.getInstance().track(placementId, ads);
                            // wrapAds takes its element type from the callback's
                            // List<AbstractInterstitialAd> parameter.
                            callback.onLoaded((TestAdLoader) loader, AdManagerRegistry.getInstance().wrapAds(ads));
                        }
                    };
                }
                loadAds(totalCount, loadCallback);
            }
        });
    }

    @Override
    protected AdBase createAdInstance() {
        return new FakeInterstitialAd(TestAdConfig.parse(placementId));
    }

    public interface LoadCallback {
        void onLoaded(TestAdLoader loader, List<AbstractInterstitialAd> ad);

        void onError(TestAdLoader loader, AdError error);
    }
}
