/*
 * Loads Google Mobile Ads PublisherAdView banners, either itself or by delegating to a list of
 * NativeExpressAdapters supplied through setAdapters. loadAd checks for an ad id. It then starts
 * the first supplied adapter with this adapter's load listener, or calls requestAd when no
 * adapters are set. requestAd builds and loads the banner view on the main handler, and the SDK
 * listener stops the trace and re-posts the outcome to the main handler. On success the view moves
 * into an AcbDfpBannerAd. notifyResult and notifyAdsLoaded let outside code report results through
 * this adapter.
 */
package net.vallara.ads.adadapter.DfpBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AcbAdsManager;
import com.brileto.color.phone.ringtone.flash.AcbDfpBannerAd;
import com.brileto.color.phone.ringtone.flash.AdBase;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.DfpSdkHelper;
import com.brileto.color.phone.ringtone.flash.ErrorReporter;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;
import com.brileto.color.phone.ringtone.flash.TraceManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class DfpBannerAdapter extends AcbExpressAdapter {
    private static final String tag = DfpBannerAdapter.class.getSimpleName();
    /**
     * Set through setRestricted. initSDK declines only when this flag,
     * DfpSdkHelper.restrictionEnabled and Android N or newer all hold together.
     */
    private static boolean restricted = false;

    /**
     * Owned by this adapter until a load succeeds, when it moves into the returned ad and the
     * field is cleared. This keeps destroy from tearing down a view that now belongs to that ad.
     */
    private PublisherAdView adView;
    /**
     * When non-null and non-empty, loadAd delegates to the first entry instead of requesting a
     * banner itself.
     */
    private List<NativeExpressAdapter> adapters;
    private String requestId;

    public DfpBannerAdapter(Context context, AdConfig2 adOrder) {
        super(context, adOrder);
        DfpSdkHelper.register(context, adOrder, this);
    }

    private void requestAd() {
        // Unmet install requirements fail with error 14 before anything is posted to the main
        // thread.
        if (!AppInstallChecker.isSupported(context, adConfig.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }
        // PublisherAdView is an Android View, so it is created, configured and loaded inside a
        // runnable on the main handler.
        AppExecutors2.getInstance()
                .getMainHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adView = new PublisherAdView(context);
                            adView.setAdUnitId(adConfig.getAdIds()[0]);
                            adView.setAdSizes(new AdSize(
                                    adConfig.getAdSize().getWidth(),
                                    adConfig.getAdSize().getHeight()));
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(final int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    TraceManager.stopTrace(requestId);
                                    // The failure is re-posted to the main handler, so both
                                    // outcomes are reported from there, as on the success path.
                                    AppExecutors2.getInstance()
                                            .getMainHandler()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyLoadFailed(AdErrorFactory.createError(
                                                            "Dfp Banner",
                                                            String.valueOf(errorCode)));
                                                }
                                            });
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    TraceManager.stopTrace(requestId);
                                    AppExecutors2.getInstance()
                                            .getMainHandler()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // adView can be null here if destroy's posted
                                                    // cleanup ran between onAdLoaded and this runnable.
                                                    // That case is reported as a failure instead of
                                                    // handing out a missing view.
                                                    if (adView != null) {
                                                        List<AdBase> ads = new ArrayList<>();
                                                        ads.add(new AcbDfpBannerAd(adConfig, adView));
                                                        // Cleared once the ad owns the view, so a later
                                                        // destroy of this adapter won't destroy the view the
                                                        // ad now uses.
                                                        adView = null;
                                                        notifyLoadSucceeded(ads);
                                                    } else {
                                                        notifyLoadFailed(AdErrorFactory.createError(
                                                                0,
                                                                "Already cancelled, PublisherAdView is null"));
                                                    }
                                                }
                                            });
                                }
                            });
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            // Request non-personalized ads
                            if (!AcbAdsManager.getInstance().isGdprConsentGranted()) {
                                Bundle extras = new Bundle();
                                extras.putString("npa", "1");
                                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                            }

                            if (!TextUtils.isEmpty(adConfig.getContentUrl())) {
                                builder.setContentUrl(adConfig.getContentUrl());
                            }
                            // When debug logging is on, a non-empty second ad id is added as a
                            // test device. For example, ids [unit, device] register device
                            // alongside the fixed test device.
                            if (AdLogger.isDebugEnabled() && adConfig.getAdIds().length > 1) {
                                String testDeviceId = adConfig.getAdIds()[1];
                                if (!TextUtils.isEmpty(testDeviceId)) {
                                    builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                            .addTestDevice(testDeviceId);
                                }
                            }
                            // The start is marked and the trace opened just before loadAd, after
                            // the listener is attached, so requestId is set before the listener
                            // can stop it.
                            markRequestStart();
                            requestId = TraceManager.startTraceWithAttribute("adapter_request_async", "vendor", "DFPBANNER");
                            adView.loadAd(builder.build());
                        } catch (Throwable e) {
                            notifyLoadFailed(AdErrorFactory.createError(
                                    9,
                                    e.toString()));
                        }
                    }
                });

    }

    public static void setRestricted(boolean isRestricted) {
        restricted = isRestricted;
    }

    public static boolean initSDK(Context context) {
        // Devices below API 14 are rejected, with the failure logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.logFailure("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
            return false;
        }
        if (restricted && DfpSdkHelper.restrictionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }
        // Referencing the classes forces them to load. If the Google Mobile Ads library is absent,
        // this throws NoClassDefFoundError and the SDK is reported unavailable.
        try {
            PublisherAdView.class.getName();
            AdRequest.class.getName();
        } catch (NoClassDefFoundError e) {
            // Reporting is best effort: whether it succeeds or throws, initSDK returns false.
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable th) {
                return false;
            }
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        DfpSdkHelper.initialize(application, callback, AppExecutors2.getInstance().getWorkHandler());
    }

    public void notifyResult(AdError2 adError) {
        notifyLoadFailed(adError);
    }

    public void setAdapters(List<NativeExpressAdapter> adapterList) {
        this.adapters = adapterList;
    }

    @Override
    public boolean isReady() {
        return DfpSdkHelper.isInitialized();
    }

    @Override
    public void loadAd() {
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError(
                    DfpBannerAdapter.class.getName(),
                    this.getClass().getSimpleName()
                            + " Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }
        // The first delegate gets this adapter's own load listener, so its result is reported
        // through this adapter. Later entries in the list are not started here.
        if (hasAdapters()) {
            if (adapters.size() > 0) {
                NativeExpressAdapter adapter = adapters.get(0);
                adapter.setLoadListener(loadListener);
                adapter.startLoad();
            } else {
                notifyLoadFailed(AdErrorFactory.createError(17));
            }
        } else {
            requestAd();
        }
    }

    @Override
    public void configureCache() {
        adConfig.setCacheConfig(3600, 100, 5);
    }

    public void notifyAdsLoaded(List<AdBase> adList) {
        notifyLoadSucceeded(adList);
    }

    @Override
    public void destroy() {
        // Every delegate is destroyed, not only the first one that loadAd started.
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).destroy();
            }
        }
        // The view is torn down on the main handler, where it was created. Because a handler runs
        // posts in order, this cleanup runs after any load-result runnables that were already
        // queued.
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView.setAdListener(null);
                    adView = null;
                }
            }
        });
        // super.destroy runs immediately, before the posted view cleanup executes.
        super.destroy();
    }

    /**
     * True only for a non-null, non-empty list. An empty list set through setAdapters therefore
     * falls back to requestAd in loadAd.
     */
    public boolean hasAdapters() {
        return adapters != null && !adapters.isEmpty();
    }
}
