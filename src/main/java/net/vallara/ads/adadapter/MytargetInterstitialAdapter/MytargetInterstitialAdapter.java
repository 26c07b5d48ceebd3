/*
 * Loads one myTarget interstitial through an AdSession and reports it through the base
 * interstitial adapter. The ad id and app requirements are checked on the calling thread. Session
 * creation, listener setup, tracing and load() are then posted to the main handler. When the ad
 * loads, the session is wrapped in a GenericInterstitialAd and the field is cleared. A no-ad
 * result fails with code 20, and the show, click and video callbacks do nothing.
 */
package net.vallara.ads.adadapter.MytargetInterstitialAdapter;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AdSession;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.GenericInterstitialAd;
import com.brileto.color.phone.ringtone.flash.TraceManager;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class MytargetInterstitialAdapter extends AcbInterstitialAdapter {

    private static final String TAG = MytargetInterstitialAdapter.class.getSimpleName();
    /**
     * Holds the session from its creation in run() until onLoad hands it to the wrapper, then
     * becomes null.
     */
    private AdSession interstitialAd;
    /**
     * Trace id that is started just before load() and stopped in onLoad or onNoAd.
     */
    private String trackingId;

    public MytargetInterstitialAdapter(Context context, AdConfig2 placementConfig) {
        super(context, placementConfig);
    }

    /**
     * Initialize the SDK.
     */
    public static boolean initSDK(Context applicationContext) {
        // Always returns true without doing any SDK setup.
        return true;
    }

    @Override
    public void loadAd() {
        // An empty id array fails here with code 15 before any work is posted; otherwise only
        // index 0 is used.
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError("Mytarget Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }
        if (!AppInstallChecker.isSupported(this.context, adConfig.getRequirements())) {
            this.notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        }
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A non-numeric first id makes Integer.parseInt throw inside run(), and no notify
                // call is made.
                interstitialAd = new AdSession(Integer.parseInt(adConfig.getAdIds()[0]),
                        MytargetInterstitialAdapter.this.context);
                interstitialAd.setListener(new AdSession.Listener() {
                    @Override
                    public void onLoad(AdSession myTargetInterstitialAdListener) {
                        TraceManager.stopTrace(trackingId);
                        // The field is set to null only after a successful delivery, so a null
                        // here means that delivery already happened and is reported as a failure.
                        if (interstitialAd == null) {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");

                            MytargetInterstitialAdapter.this.notifyLoadFailed(
                                    AdErrorFactory.createError(20)
                            );
                        } else {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, Mytarget!");

                            // The wrapper takes over the session; the adapter keeps no reference
                            // to it after the next line.
                            GenericInterstitialAd bannerAd = new GenericInterstitialAd(adConfig, interstitialAd);
                            ArrayList list = new ArrayList<>();
                            list.add(bannerAd);
                            interstitialAd = null;
                            MytargetInterstitialAdapter.this.notifyLoadSucceeded(list);
                        }
                    }

                    @Override
                    public void onNoAd(String reason, AdSession myTargetInterstitialAdListener) {
                        TraceManager.stopTrace(trackingId);
                        AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return! Reason + "
                                + reason);

                        // The reason text is logged but not passed on; the error is always code
                        // 20.
                        MytargetInterstitialAdapter.this.notifyLoadFailed(AdErrorFactory.createError(20));
                    }

                    @Override
                    public void onClick(AdSession myTargetInterstitialAdListener) {

                    }

                    @Override
                    public void onVideoComplete(AdSession myTargetInterstitialAdListener) {

                    }

                    @Override
                    public void onVideoPause(AdSession myTargetInterstitialAdListener) {

                    }

                    @Override
                    public void onShow(AdSession myTargetInterstitialAdListener) {

                    }
                });

                // Set after the listener is registered and before load(), which is the order both
                // callbacks rely on to stop it.
                trackingId = TraceManager.startTraceWithAttribute("adapter_request_async",
                        "vendor",
                        "MYTARGETINTERSTITIAL");
                interstitialAd.load();
            }
        });
    }

    @Override
    public void configureCache() {
        // Same fixed cache values as the myTarget banner and native adapters.
        adConfig.setCacheConfig(3600, 0, 5);
    }

    @Override
    public void destroy() {
        // Adds nothing beyond the base class cleanup.
        super.destroy();
    }
}
