/*
 * Loads AppLovin native ads straight through the AppLovin SDK's native ad service and passes them
 * to the NativeExpressAdapter base. loadAd checks the first ad id and the install requirements,
 * marks the request start, and opens a trace whose id is kept in requestId. It then asks for
 * adConfig.getLoadCount() ads. The static LoadListener receives the SDK result, closes that trace,
 * and wraps each non-null ad in an AcbApplovinNativeAd. It reports success, or a failure when
 * nothing usable arrived.
 */
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brileto.color.phone.ringtone.flash.AcbApplovinNativeAd;
import com.brileto.color.phone.ringtone.flash.AdBase;
import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.AppInstallChecker;
import com.brileto.color.phone.ringtone.flash.ApplovinSdkHelper;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;
import com.brileto.color.phone.ringtone.flash.TraceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ApplovinNativeAdapter.java
 * <p>
 * description :
 * Applovin native ad adapter
 */
public class ApplovinNativeAdapter extends NativeExpressAdapter {
    /**
     * Holds the trace id from the most recent loadAd, which the listener reads to stop the trace.
     * A second load started before the first returns overwrites it.
     */
    public String requestId;

    public ApplovinNativeAdapter(Context context, AdConfig2 adConfig) {
        super(context, adConfig);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        ApplovinSdkHelper.initialize(application, callback, AppExecutors2.getInstance().getWorkHandler());
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the shared ApplovinSdkHelper state, not on whether this
        // adapter has loaded anything.
        return ApplovinSdkHelper.isInitialized();
    }

    @Override
    public void loadAd() {
        if (adConfig.getAdIds().length <= 0) {
            AdLogger.logError("AppLovinAdapter_TAG", "onLoad must have plamentId");
            notifyLoadFailed(AdErrorFactory.createError(15));
            return;
        }

        // When the current install does not meet the requirements, the load ends with error 14
        // before any trace or request is started.
        if (!AppInstallChecker.isSupported(context, adConfig.getRequirements())) {
            notifyLoadFailed(AdErrorFactory.createError(14));
            return;
        } else {
            markRequestStart();
            requestId = TraceManager.startTraceWithAttribute("adapter_request_async", "vendor", "APPLOVINNATIVE");
            AppLovinSdk.getInstance(context)
                    .getNativeAdService()
                    .loadNativeAds(adConfig.getLoadCount(), adConfig.getAdIds()[0], new ApplovinNativeAdapter.LoadListener(this));
        }
    }

    @Override
    public void configureCache() {
        adConfig.setCacheConfig(3600, 4, 1);
    }

    /**
     * Holds the adapter weakly, so a pending SDK callback doesn't keep a discarded adapter alive.
     * If the adapter has already been collected, both callbacks do nothing.
     */
    static class LoadListener implements AppLovinNativeAdLoadListener {

        private WeakReference<ApplovinNativeAdapter> adapterRef;

        private LoadListener(ApplovinNativeAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onNativeAdsFailedToLoad(int i) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                TraceManager.stopTrace(adapter.requestId);
                // ApplovinSdkHelper turns the SDK's numeric code into a message, and the error is
                // tagged with the vendor name from the config.
                adapter.notifyLoadFailed(AdErrorFactory.createError(
                        adapter.adConfig.getVendorConfig().getName(),
                        ApplovinSdkHelper.getErrorMessage(i)));
            }
        }

        @Override
        public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                TraceManager.stopTrace(adapter.requestId);
                ArrayList<AdBase> ads = new ArrayList<>();
                // Null or empty lists and null entries are skipped. For example, a list of [ad,
                // null, ad] yields two wrapped ads.
                if (list != null && !list.isEmpty()) {
                    for (AppLovinNativeAd ad : list) {
                        if (ad == null) {
                            continue;
                        }
                        ads.add(new AcbApplovinNativeAd(adapter.context, adapter.adConfig, ad));
                    }
                }

                // Only a non-empty result counts as success. A response that yields no usable ads
                // is reported as error 20.
                if (!ads.isEmpty()) {
                    adapter.notifyLoadSucceeded(ads);
                } else {
                    adapter.notifyLoadFailed(AdErrorFactory.createError(20));
                }
            }
        }
    }
}
