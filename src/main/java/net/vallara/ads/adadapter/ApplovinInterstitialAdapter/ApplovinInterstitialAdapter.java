/*
 * Adapts AppLovin interstitial ads to the shared interstitial adapter base by handing loads to the
 * ApplovinInterstitialManager singleton. Each load is keyed by the first ad id in the config and
 * passes this adapter as the request that receives the result. isReady reads the manager's
 * initialized state directly, so initializeSDK has to finish before loads can proceed. newAd wraps
 * each config in an AcbApplovinInterstitialAd, and destroy unregisters the same id and adapter
 * pair that loadAd passed to the manager.
 */
package net.vallara.ads.adadapter.ApplovinInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AcbApplovinInterstitialAd;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.ApplovinInterstitialManager;
import com.brileto.color.phone.ringtone.flash.InterstitialAdapter;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * Applovin Interstitial ad adapter .
 */

public class ApplovinInterstitialAdapter extends AcbInterstitialAdapter implements InterstitialAdapter.AdapterRequest {

    private static boolean initialized = false;

    public ApplovinInterstitialAdapter(Context context, AdConfig2 adConfig) {
        super(context, adConfig);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        // The same shared work handler from AppExecutors2 is passed for both handler parameters.
        ApplovinInterstitialManager.getInstance().initialize(application, AppExecutors2.getInstance().getWorkHandler(),
                AppExecutors2.getInstance().getWorkHandler(), callback);
    }

    @Override
    public InterstitialAdapter.Ad newAd(AdConfig2 adConfig) {
        return new AcbApplovinInterstitialAd(adConfig);
    }

    @Override
    public boolean isReady() {
        return ApplovinInterstitialManager.getInstance().isInitialized();
    }

    @Override
    public void loadAd() {
        // An empty id array fails right away with error 15, so the [0] lookup below can never go
        // out of bounds.
        if (adConfig.getAdIds().length <= 0) {
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }
        ApplovinInterstitialManager.getInstance().load(adConfig.getAdIds()[0], this);
    }

    @Override
    public void configureCache() {
        adConfig.setCacheConfig(3600, 4, 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Uses the same guard as loadAd, because with no ids nothing was ever passed to the
        // manager's load.
        if (adConfig.getAdIds().length > 0) {
            ApplovinInterstitialManager.getInstance().unregister(adConfig.getAdIds()[0], this);
        }
    }
}
