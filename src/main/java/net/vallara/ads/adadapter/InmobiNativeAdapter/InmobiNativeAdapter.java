/*
 * Loads one native ad through an InterstitialAd2 object and reports it as a single-item list.
 * loadAd first checks that an ad id exists and that the config's requirements pass
 * AppInstallChecker. It then switches to the main thread, parses the first id as a long, builds
 * the InterstitialAd2 for the current activity with autoplay on, and starts the load. The
 * adListener field receives the outcomes: a success wraps the ad in an InmobiNativeAdWrapper kept
 * in adWrapper, and a failure is converted into the adapter's error type. Each load overwrites
 * nativeAd and adWrapper.
 */
package net.vallara.ads.adadapter.InmobiNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brileto.color.phone.ringtone.flash.AdBase;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdError;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.AppLifecycle;
import com.brileto.color.phone.ringtone.flash.InmobiNativeAdWrapper;
import com.brileto.color.phone.ringtone.flash.InmobiNativeSdk;
import com.brileto.color.phone.ringtone.flash.InterstitialAd2;
import com.brileto.color.phone.ringtone.flash.InterstitialAdListener;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;

import java.util.ArrayList;
import java.util.List;

public class InmobiNativeAdapter extends NativeExpressAdapter {
    private static final String TAG = InmobiNativeAdapter.class.getSimpleName();
    /**
     * Assigned on the main thread inside the posted task and holds the most recent request.
     */
    private InterstitialAd2 nativeAd;
    /**
     * Null until a load succeeds, so the listener checks it before forwarding events.
     */
    private InmobiNativeAdWrapper adWrapper;
    public InmobiNativeAdapter(final Context context, final AdConfig2 config) {
        super(context, config);
    }

    /**
     * Has no platform check and returns true for every context, so initializeSDK always proceeds.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application app, Runnable next) {
        if (initSDK(app)) {
            InmobiNativeSdk.initialize(app, next, AppExecutors2.getInstance().getMainHandler());
        }
    }

    @Override
    public boolean isReady() {
        return InmobiNativeSdk.isReady();
    }

    @Override
    public void loadAd() {
        // An empty id array fails with code 15 before anything is posted.
        if (adConfig.getAdIds().length < 1) {
            AdLogger.logError("Inmobi native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        // Requirements rejected by AppInstallChecker fail with code 14, also before any posting.
        if (!AppInstallChecker.isSupported(context, adConfig.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }
        Handler mainHandler = AppExecutors2.getInstance().getMainHandler();
        // The ad object is built on the main handler's thread, so loadAd returns before the
        // request actually starts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String placementId = adConfig.getAdIds()[0];
                    markRequestStart();
                    // The id is trimmed before parsing, so " 1234 " becomes 1234. A non-numeric or
                    // null id throws inside the try, and the catch below reports it as code 9.
                    nativeAd = new InterstitialAd2(AppLifecycle.getCurrentActivity(), Long.parseLong(placementId.trim()), adListener);
                    nativeAd.setAutoPlay(true);
                    nativeAd.load();
                } catch (Exception e) {
                    notifyLoadFailed(AdErrorFactory.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                }
            }
        });


    }

    /**
     * Created as a field initializer during construction. Its callbacks read this adapter's
     * adConfig and adWrapper.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdStarted(InterstitialAd2 ad) {
            super.onAdStarted(ad);
            AdLogger.logDebug(TAG, "=onAdClicked");
            if (adWrapper != null) {
                adWrapper.notifyClicked();
            }
        }

        @Override
        public void onAdLoadSucceeded(InterstitialAd2 ad) {
            super.onAdLoadSucceeded(ad);
            AdLogger.logDebug(TAG, "=onAdLoadSucceeded");
            // A null ad arriving in the success callback is reported as failure code 20.
            if (null != ad) {
                List<AdBase> adList = new ArrayList<>();
                // Replaces any earlier wrapper, so later forwarded events reach only the newest
                // ad.
                adWrapper = new InmobiNativeAdWrapper(adConfig, ad);
                adList.add(adWrapper);
                notifyLoadSucceeded(adList);
            } else {
                AdLogger.logWarning("inmobi ad is null or empty");
                notifyLoadFailed(AdErrorFactory.createError(20));
            }
        }

        @Override
        public void onAdLoadFailed(InterstitialAd2 ad, AdError error) {
            super.onAdLoadFailed(ad, error);
            AdLogger.logDebug(TAG, "=onAdLoadFailed +" + error.getMessage());
            // Keeps the vendor's message and tags it with InmobiNative.
            notifyLoadFailed(AdErrorFactory.createError("InmobiNative", error.getMessage()));
        }

        @Override
        public void onAdExpired(InterstitialAd2 ad) {
            super.onAdExpired(ad);
            AdLogger.logDebug(TAG, "=onAdImpressed");
            if (adWrapper != null) {
                adWrapper.notifyImpression();
            }
        }
    };

    @Override
    public void configureCache() {
        // Same values as the Inmobi banner and interstitial adapters.
        adConfig.setCacheConfig(9 * 1000, 100, 5);
    }
}
