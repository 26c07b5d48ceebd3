/*
 * Loads one myTarget native ad and reports it through the native express base adapter. The ad id
 * and app requirements are checked on the calling thread. The NativeAd4 is then built, given a
 * listener and loaded on the main handler. On load it is wrapped in a NativeAdWrapper and the
 * field is cleared. A no-ad result fails with code 20, and the show, video and click callbacks do
 * nothing.
 */
package net.vallara.ads.adadapter.MytargetNativeAdapter;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.NativeAd4;
import com.brileto.color.phone.ringtone.flash.NativeAdWrapper;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;
import com.brileto.color.phone.ringtone.flash.TraceManager;

import java.util.ArrayList;

public class MytargetNativeAdapter extends NativeExpressAdapter {
    private static final String TAG = MytargetNativeAdapter.class.getSimpleName();
    /**
     * Held from creation in run() until onLoad passes it to the wrapper, then set to null.
     */
    private NativeAd4 nativeAd;
    /**
     * Trace id that is started just before load() and stopped by the first load callback.
     */
    private String trackingId;

    public MytargetNativeAdapter(Context context, AdConfig2 placementConfig) {
        super(context, placementConfig);
    }

    /**
     * Initialize the SDK.
     */
    public static boolean initSDK(Context applicationContext) {
        // Always returns true; nothing is initialized here.
        return true;
    }


    @Override
    public void loadAd() {
        // An empty id array fails with code 15 and posts no work; later only the first id is read.
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError("Mytarget Native Adapter onLoad() must have plamentId");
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
                // Integer.parseInt throws on a non-numeric id, leaving run() before any listener
                // or trace exists.
                nativeAd = new NativeAd4(Integer.parseInt(adConfig.getAdIds()[0]), MytargetNativeAdapter.this.context);
                nativeAd.setListener(new NativeAd4.Listener() {
                    @Override
                    public void onLoad(NativeAd4 nativeAd4) {
                        TraceManager.stopTrace(trackingId);

                        // Only the success branch clears the field, so null means the ad was
                        // already delivered, and the load is reported as failed.
                        if (nativeAd == null) {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");

                            MytargetNativeAdapter.this.notifyLoadFailed(
                                    AdErrorFactory.createError(20)
                            );
                        } else {
                            AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, Mytarget!");

                            // The wrapper now owns the ad; clearing the field below drops the
                            // adapter's reference to it.
                            NativeAdWrapper wrapper = new NativeAdWrapper(adConfig, nativeAd);
                            ArrayList list = new ArrayList<>();
                            list.add(wrapper);
                            nativeAd = null;
                            MytargetNativeAdapter.this.notifyLoadSucceeded(list);
                        }
                    }

                    @Override
                    public void onNoAd(String reason, NativeAd4 nativeAd4) {
                        TraceManager.stopTrace(trackingId);

                        AdLogger.logDebug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return! Reason + "
                                + reason);

                        // Every no-ad result maps to code 20; the reason only goes to the log.
                        MytargetNativeAdapter.this.notifyLoadFailed(AdErrorFactory.createError(20));
                    }

                    @Override
                    public void onShow(NativeAd4 nativeAd4) {
                    }

                    @Override
                    public void onVideoComplete(NativeAd4 nativeAd4) {
                    }

                    @Override
                    public void onVideoPause(NativeAd4 nativeAd4) {
                    }

                    @Override
                    public void onVideoStart(NativeAd4 nativeAd4) {
                    }

                    @Override
                    public void onClick(NativeAd4 nativeAd4) {
                    }
                });

                // Started after the listener is set so that onLoad or onNoAd can stop it.
                trackingId = TraceManager.startTraceWithAttribute("adapter_request_async",
                        "vendor",
                        "MYTARGETNATIVE");
                nativeAd.load();
            }
        });
    }

    @Override
    public void configureCache() {
        // Fixed cache settings matching the other myTarget adapters.
        adConfig.setCacheConfig(3600, 0, 5);
    }
}
