/*
 * Adapts the InmobiBannerSdk singleton to the NativeExpressAdapter contract. The static checks and
 * initialization run first. After that, isReady reports whether the SDK is initialized, loadAd
 * hands the first ad id and this adapter to the SDK as one request, and destroy unregisters that
 * same id and adapter pair. As an InterstitialAdapter.AdapterRequest, the adapter also lets
 * callers build an InmobiBannerWrapper through newAd and read its config.
 */
package net.vallara.ads.adadapter.InmobiBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.InmobiBannerSdk;
import com.brileto.color.phone.ringtone.flash.InmobiBannerWrapper;
import com.brileto.color.phone.ringtone.flash.InterstitialAdapter;
import com.brileto.color.phone.ringtone.flash.NativeExpressAdapter;

public class InmobiBannerAdapter extends NativeExpressAdapter implements InterstitialAdapter.AdapterRequest {

    public InmobiBannerAdapter(final Context context, final AdConfig2 config) {
        super(context, config);
    }

    /**
     * The only gate is the platform level: below API 14 it logs and returns false, otherwise it
     * returns true. The context is not used.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.logInfo("InmobiBannerAdapter", "Failed to init Inmobi Banner Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one or the constructor throws.
     */
    public static void initializeSDK(Application app, Runnable next) {
        InmobiBannerSdk.getInstance().initialize(app, AppExecutors2.getInstance().getMainHandler(), new Handler(), next);
    }

    @Override
    public InterstitialAdapter.Ad newAd(AdConfig2 config) {
        return new InmobiBannerWrapper(config);
    }

    @Override
    public boolean isReady() {
        return InmobiBannerSdk.getInstance().isInitialized();
    }

    @Override
    public void loadAd() {
        // Only the first ad id is used. A null or empty id fails at once with code 15 and the SDK
        // is never called.
        if (!TextUtils.isEmpty(adConfig.getAdIds()[0])) {
            InmobiBannerSdk.getInstance().load(adConfig.getAdIds()[0], this);
        } else {
            notifyLoadFailed(AdErrorFactory.createError(15, "placement is empty"));
        }
    }

    @Override
    public void configureCache() {
        // The Inmobi interstitial and native adapters pass the same three values.
        adConfig.setCacheConfig(9 * 1000, 100, 5);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Passes the same first id and the same instance that loadAd gave the SDK.
        InmobiBannerSdk.getInstance().unregister(adConfig.getAdIds()[0], this);
    }

    @Override
    public AdConfig2 getConfig() {
        return adConfig;
    }
}
