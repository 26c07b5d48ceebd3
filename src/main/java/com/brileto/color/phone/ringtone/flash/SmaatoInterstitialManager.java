/*
 * Process-wide singleton that loads and shows Smaato interstitials for the adapter framework. init
 * stores the application context. requestAd checks the configured required package, then on the
 * main thread builds a SmaatoInterstitialAd from the remote app id and the first placement id and
 * starts loading it. The ad's listener, made per key by createAdListener, turns load, click,
 * close, display and failure events into the base class's notify calls for that key. loadAd and
 * showAd act on the single ad held in smaatoAd, so a request must have created it first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import net.vallara.ads.adadapter.SmaatoInterstitialAdapter.SmaatoInterstitialAdapter;

public class SmaatoInterstitialManager extends InterstitialAdapter {
    public static String AD_KEY = "smaatoInterstitialAd";
    private static SmaatoInterstitialManager instance;
    private Context context;
    /**
     * Only one ad is held at a time. Each requestAd that gets past the app-id check replaces it,
     * and loadAd and showAd use whichever instance is current.
     */
    private SmaatoInterstitialAd smaatoAd;
    /**
     * Trace id for the request in flight. It is started just before loadAd() and stopped by the
     * listener's onLoaded or onFailed.
     */
    private String requestId;

    private SmaatoInterstitialManager() {
    }

    public static SmaatoInterstitialManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (SmaatoInterstitialManager.class) {
                if (instance == null) {
                    instance = new SmaatoInterstitialManager();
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
        // The Client must be a SmaatoInterstitialAdapter; any other type makes this cast throw
        // before any failure is reported.
        final AdConfig2 cfg = ((SmaatoInterstitialAdapter) listener).getConfig();
        // Fails with error 14 when the install check rejects the config's required package.
        // Otherwise all further work runs on the main handler, and this method returns at once.
        if (AppInstallChecker.check(context, cfg.getRequiredPackage())) {
            AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty app id from remote config leads to error 15 without creating
                    // an ad.
                    String appID = RemoteConfig.getString("", "adAdapter", "smaatointerstitial", "appid");
                    if (!TextUtils.isEmpty(appID)) {
                        smaatoAd = new SmaatoInterstitialAd(context);
                        smaatoAd.setAdListener(createAdListener(adKey));
                        // The ids are parsed as longs, and a non-numeric app id or first placement
                        // id is reported as a load failure. Only placement index 0 is used.
                        try {
                            smaatoAd.getAdSettings().setAppId(Long.parseLong(appID));
                            smaatoAd.getAdSettings().setPlacementId(Long.parseLong(cfg.getPlacementIds()[0]));
                        } catch (NumberFormatException e) {
                            notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato id is not a number"));
                            return;
                        }
                        // onRequestStarted runs only after both ids parsed. Any throwable from it
                        // is reported but does not stop the load.
                        try {
                            ((BaseAdAdapter) listener).onRequestStarted();
                        } catch (Throwable throwable) {
                            try {
                                ErrorReporter.getInstance().report(throwable);
                            } catch (Throwable th) {
                            }
                        }
                        requestId = TraceManager.startTraceWithAttribute("adapter_request_async", "vendor", "SMAATOINTERSTITIAL");
                        smaatoAd.loadAd();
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
        // Works on the ad created by the latest requestAd; until a request has reached that point,
        // the field is null.
        smaatoAd.prepare();
    }

    @Override
    protected void showAd(String key, Listener cb) {
        smaatoAd.show();
    }

    private AdListener2 createAdListener(final String adKey) {
        return new AdListener2() {
            @Override
            public void onLoaded() {
                TraceManager.stopTrace(requestId);
                // The load result is re-posted to the main handler before notifying, so
                // notifyLoaded runs on the main thread whatever thread delivered onLoaded.
                AppExecutors2.getInstance().getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        AdLogger.info("AcbInmobiInterstitialManager", "onInterstitialLoaded is in = " + Thread.currentThread().getName());
                        if (AdLogger.isDebugEnabled()) {
                            AdLogger.debug("AcbInmobiInterstitialManager", "onInterstitialLoaded(), ad = " + String.valueOf(smaatoAd));
                        }
                        // smaatoAd is read when the posted task runs, not when the load finished.
                        // If it is null by then, the load is reported as failed.
                        if (smaatoAd == null) {
                            AdLogger.debug("AcbInmobiInterstitialManager", "onInterstitialLoaded(), Load Success, But The ad is Null, Return!");
                            notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato ad is null"));
                            return;
                        }
                        AdLogger.debug("AcbInmobiInterstitialManager", "onInterstitialLoaded(), Load Success, Smaato!");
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
                // Stops the request trace just as onLoaded does, then reports the no-fill without
                // re-posting to the main handler.
                TraceManager.stopTrace(requestId);
                AdLogger.debug("AcbInmobiInterstitialManager", "onInterstitialFailed(), Load failed, Smaato! no fill");
                notifyLoadFailed(adKey, AdErrorFactory.fromMessage("SmaatoInterstitial", "Smaato is no fill"));
            }
        };
    }
}
