package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The InMobi banner manager of the InMobi banner adapter: loads an InMobi banner of a placement id
 * (the key); the banner ad made for it (InmobiBannerWrapper) takes the loaded view, and a tap on
 * the banner reaches that ad.
 */
public class InmobiBannerSdk extends InterstitialAdapter {
    private static InmobiBannerSdk instance;
    private final Map<String, InMobiBanner> loaded = new HashMap<>();

    private InmobiBannerSdk() {
    }

    public static synchronized InmobiBannerSdk getInstance() {
        if (instance == null) {
            instance = new InmobiBannerSdk();
        }
        return instance;
    }

    @Override
    protected void init(Application application) {
        AdLogger.d("InmobiBannerSdk", "InMobi banner SDK initialized");
    }

    @Override
    protected void requestAd(final String key) {
        InMobiBanner banner = new InMobiBanner(AppLifecycle.getAppContext(), Long.parseLong(key.trim()));
        banner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner banner) {
                synchronized (loaded) {
                    loaded.put(key, banner);
                }
                notifyLoaded(key);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
                notifyLoadFailed(key, AdErrorFactory.createError("INMOBI", status.getMessage()));
            }

            @Override
            public void onAdClicked(InMobiBanner banner) {
                notifyAdClicked(key);
            }
        });
        banner.load();
    }

    /** A banner is shown by its host; the ad being shown is only told of clicks. */
    @Override
    protected void showAd(String key) {
    }

    /** The loaded banner view of the key, handed to its ad once. */
    InMobiBanner takeBanner(String key) {
        synchronized (loaded) {
            return loaded.remove(key);
        }
    }
}
