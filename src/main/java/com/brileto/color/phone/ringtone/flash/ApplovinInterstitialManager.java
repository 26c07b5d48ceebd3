/*
 * Keeps one loaded AppLovin ad per zone key. requestAd asks AppLovin's ad service for the zone's
 * next ad and stores it in the loaded map. showAd takes that ad out and shows it in an AppLovin
 * interstitial dialog, whose display, hide and click events go back through the notify methods
 * under the same key. The map is shared between the SDK's load callback and the show call, so each
 * access holds its lock. A key must be requested and loaded before showAd has anything to show.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The AppLovin interstitial manager of the AppLovin interstitial adapter: loads the next ad of a
 * zone (the key) from AppLovin's ad service and shows it in AppLovin's full-screen dialog; the
 * dialog's display, click and hide reach the shown ad.
 */
public class ApplovinInterstitialManager extends InterstitialAdapter {
    private static ApplovinInterstitialManager instance;
    private final Map<String, AppLovinAd> loaded = new HashMap<>();

    /**
     * Protected so ApplovinRewardedVideoManager can extend it; each class keeps its own singleton
     * instance.
     */
    protected ApplovinInterstitialManager() {
    }

    public static synchronized ApplovinInterstitialManager getInstance() {
        if (instance == null) {
            instance = new ApplovinInterstitialManager();
        }
        return instance;
    }

    @Override
    protected void init(Application application) {
        AppLovinSdk.getInstance(application);
    }

    @Override
    protected void requestAd(final String key) {
        AppLovinSdk.getInstance(AppLifecycle.getAppContext()).getAdService().loadNextAdForZoneId(key, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                synchronized (loaded) {
                    // A newer ad for the same zone replaces an older one that was never shown.
                    loaded.put(key, ad);
                }
                notifyLoaded(key);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                notifyLoadFailed(key, AdErrorFactory.createError("APPLOVIN", ApplovinSdkHelper.getErrorMessage(errorCode)));
            }
        });
    }

    @Override
    protected void showAd(final String key) {
        AppLovinAd ad;
        synchronized (loaded) {
            // Removing the ad means each loaded ad is shown at most once; a second showAd for the
            // key needs a new requestAd first.
            ad = loaded.remove(key);
        }
        if (ad == null) {
            // With nothing loaded for the key, a close is reported at once and no dialog is made.
            notifyAdClosed(key);
            return;
        }
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppLifecycle.getAppContext()), AppLifecycle.getAppContext());
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                notifyAdDisplayed(key);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                notifyAdClosed(key);
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                notifyAdClicked(key);
            }
        });
        dialog.showAndRender(ad);
    }
}
