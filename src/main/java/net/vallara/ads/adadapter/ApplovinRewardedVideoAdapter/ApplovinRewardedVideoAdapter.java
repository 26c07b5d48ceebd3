/*
 * Adapts AppLovin rewarded video ads to the shared interstitial adapter base, following the same
 * pattern as the interstitial adapter but routed through the ApplovinRewardedVideoManager
 * singleton. loadAd passes the first ad id, with this adapter as the request that receives the
 * result. newAd wraps each config in an AcbApplovinRewardedVideoAd, and destroy unregisters that
 * same id and adapter. isReady reflects only the manager's initialized state, so initializeSDK has
 * to complete first.
 */
package net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AcbApplovinRewardedVideoAd;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.ApplovinRewardedVideoManager;
import com.brileto.color.phone.ringtone.flash.InterstitialAdapter;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * Applovin rewarded video ad adapter .
 */

public class ApplovinRewardedVideoAdapter extends AcbInterstitialAdapter implements InterstitialAdapter.AdapterRequest {
    public ApplovinRewardedVideoAdapter(Context context, AdConfig2 adConfig) {
        super(context, adConfig);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        // The same shared work handler is passed for both handler parameters.
        ApplovinRewardedVideoManager.getInstance().initialize(application, AppExecutors2.getInstance().getWorkHandler(),
                AppExecutors2.getInstance().getWorkHandler(), callback);
    }

    @Override
    public InterstitialAdapter.Ad newAd(AdConfig2 adConfig) {
        return new AcbApplovinRewardedVideoAd(adConfig);
    }

    @Override
    public boolean isReady() {
        return ApplovinRewardedVideoManager.getInstance().isInitialized();
    }

    @Override
    public void loadAd() {
        // With no configured id, the load fails with error 15, so the [0] lookup below cannot go
        // out of bounds.
        if (adConfig.getAdIds().length < 1) {
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        ApplovinRewardedVideoManager.getInstance().load(adConfig.getAdIds()[0], this);
    }

    @Override
    public void configureCache() {
        adConfig.setCacheConfig(86400, 4, 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Skipped when there are no ids, matching the early return in loadAd, which never passed
        // anything to the manager.
        if (adConfig.getAdIds().length > 0) {
            ApplovinRewardedVideoManager.getInstance().unregister(adConfig.getAdIds()[0], this);
        }
    }
}
