/*
 * Process-wide singleton that loads and shows Smaato video interstitials. requestAd checks the
 * required package against the app context from AppLifecycle. It then, on the main thread, builds
 * a SmaatoVideoInterstitialAd from the remote app id and the first placement id, turns on
 * auto-close, and starts the load under a trace. The per-key listener from createAdListener maps
 * load, click, close, display and failure events to notify calls for that key. loadAd and showAd
 * act on the single ad held in smaatoVideoAd.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import net.vallara.ads.adadapter.SmaatovideoInterstitialAdapter.SmaatovideoInterstitialAdapter;

public class SmaatoVideoInterstitialManager extends InterstitialAdapter {
    public static String AD_KEY = "smaatovideoInterstitialAd";
    private static SmaatoVideoInterstitialManager instance;
    private Context context;
    /**
     * Replaced by each requestAd that gets past the app-id check. loadAd and showAd use the
     * current instance and need an earlier request to have created it.
     */
    private SmaatoVideoInterstitialAd smaatoVideoAd;
    /**
     * Trace id started right before loadAd() and stopped by the listener's onLoaded or onFailed.
     */
    private String requestId;

    private SmaatoVideoInterstitialManager() {
    }

    public static SmaatoVideoInterstitialManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance is set, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SmaatoVideoInterstitialManager.class) {
                if (instance == null) {
                    instance = new SmaatoVideoInterstitialManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected void init(Application application, Handler failCallbackHandler, Runnable failCallback) {
        context = application.getApplicationContext();
        onInitFinished(failCallbackHandler, failCallback);
    }

    @Override
    protected void requestAd(final String adKey, final Client listener) {
        // The Client must be a SmaatovideoInterstitialAdapter for this cast; its config supplies
        // the required package and the placement ids.
        final AdConfig2 cfg = ((SmaatovideoInterstitialAdapter) listener).getConfig();
        // A rejected package fails with error 14. The install check uses AppLifecycle's context,
        // but the ad below is built with the context stored by init, so init should run before any
        // request.
        if (AppInstallChecker.check(AppLifecycle.getAppContext(), cfg.getRequiredPackage())) {
            AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String appID = RemoteConfig.getString("", "adAdapter", "smaatovideointerstitial", "appid");
                    // A null or empty app id fails with error 15. A non-numeric app id or first
                    // placement id is reported as a load failure.
                    if (!TextUtils.isEmpty(appID)) {
                        smaatoVideoAd = new SmaatoVideoInterstitialAd(context);
                        smaatoVideoAd.setAdListener(createAdListener(adKey));
                        try {
                            smaatoVideoAd.getAdSettings().setAppId(Long.parseLong(appID));
                            smaatoVideoAd.getAdSettings().setPlacementId(Long.parseLong(cfg.getPlacementIds()[0]));
                        } catch (NumberFormatException e) {
                            notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato id is not a number"));
                            return;
                        }
                        // Auto-close is set only after both ids parsed, so a parse failure returns
                        // before the ad is configured further or loaded.
                        smaatoVideoAd.setAutoCloseEnabled(true);
                        // Any throwable from onRequestStarted is reported and swallowed, so the
                        // load still starts.
                        try {
                            ((BaseAdAdapter) listener).onRequestStarted();
                        } catch (Throwable throwable) {
                            try {
                                ErrorReporter.getInstance().report(throwable);
                            } catch (Throwable th) {
                            }
                        }
                        requestId = TraceManager.startTraceWithAttribute("adapter_request_async", "vendor", "SMAATOVIDEOINTERSTITIAL");
                        smaatoVideoAd.loadAd();
                        return;
                    }
                    notifyLoadFailed(adKey, AdErrorFactory.fromCode(15));
                }
            });
            return;
        }
        notifyLoadFailed(adKey, AdErrorFactory.fromCode(14));
    }

    @Override
    protected void releaseAd(String key, Client listener) {
    }

    @Override
    protected void loadAd(String key, Listener cb) {
        smaatoVideoAd.prepare();
    }

    @Override
    protected void showAd(String key, Listener cb) {
        smaatoVideoAd.show();
    }

    private NativeAdListener2 createAdListener(final String adKey) {
        return new NativeAdListener2() {
            @Override
            public void onLoaded() {
                TraceManager.stopTrace(requestId);
                // Re-posting to the main handler makes notifyLoaded run on the main thread
                // whatever thread delivered onLoaded. The null check inside reads the field at
                // that later time.
                AppExecutors2.getInstance().getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        AdLogger.info("AcbInmobiInterstitialManager", "onVideoLoaded is in = " + Thread.currentThread().getName());
                        if (AdLogger.isDebugEnabled()) {
                            AdLogger.debug("AcbInmobiInterstitialManager", "onVideoLoaded(), ad = " + String.valueOf(smaatoVideoAd));
                        }
                        if (smaatoVideoAd == null) {
                            AdLogger.debug("AcbInmobiInterstitialManager", "onVideoLoaded(), Load Success, But The ad is Null, Return!");
                            notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato ad is null"));
                            return;
                        }
                        AdLogger.debug("AcbInmobiInterstitialManager", "onVideoLoaded(), Load Success, Smaato!");
                        notifyLoaded(adKey);
                    }
                });
            }

            @Override
            public void onClicked() {
                notifyAdClicked(adKey);
            }

            @Override
            public void onClosed() {
                notifyAdClosed(adKey);
            }

            @Override
            public void onDisplayed() {
                notifyAdDisplayed(adKey);
            }

            @Override
            public void onFailed() {
                // No-fill stops the request trace like onLoaded does, but reports the failure
                // without re-posting to the main handler.
                TraceManager.stopTrace(requestId);
                AdLogger.debug("AcbInmobiInterstitialManager", "onVideoFailed(), Load failed, Smaato! no fill");
                notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato is no fill"));
            }
        };
    }
}
