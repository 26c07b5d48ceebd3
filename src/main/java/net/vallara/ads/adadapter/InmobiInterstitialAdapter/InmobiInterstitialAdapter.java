/*
 * Adapts the InmobiInterstitialSdk singleton to the AcbInterstitialAdapter base and mirrors the
 * banner adapter's flow. A platform check and SDK initialization come first. Then isReady reflects
 * the SDK's initialized state, loadAd registers the first ad id with this adapter as the request,
 * and destroy unregisters that pair. As an InterstitialAdapter.AdapterRequest, the adapter
 * supplies InmobiInterstitialAdWrapper instances through newAd.
 */
package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AdConfig2;
import com.brileto.color.phone.ringtone.flash.AdErrorFactory;
import com.brileto.color.phone.ringtone.flash.AdLogger;
import com.brileto.color.phone.ringtone.flash.AppExecutors2;
import com.brileto.color.phone.ringtone.flash.InmobiInterstitialAdWrapper;
import com.brileto.color.phone.ringtone.flash.InmobiInterstitialSdk;
import com.brileto.color.phone.ringtone.flash.InterstitialAdapter;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class InmobiInterstitialAdapter extends AcbInterstitialAdapter implements InterstitialAdapter.AdapterRequest {

    public InmobiInterstitialAdapter(final Context context, final AdConfig2 config) {
        super(context, config);
    }

    /**
     * Returns false, after logging, only below API 14. The context argument is ignored.
     */
    public static boolean initSDK(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.logInfo("InmobiInterstitialAdapter", "Failed to init Inmobi Interstitial Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }
        return true;
    }

    /**
     * The Handler created here belongs to the caller's thread, so the caller needs a Looper.
     */
    public static void initializeSDK(final Application application, Runnable next) {
        InmobiInterstitialSdk.getInstance().initialize(application, AppExecutors2.getInstance().getMainHandler(),
                new Handler(), next);
    }

    @Override
    public InterstitialAdapter.Ad newAd(AdConfig2 config) {
        return new InmobiInterstitialAdWrapper(config);
    }

    @Override
    public boolean isReady() {
        return InmobiInterstitialSdk.getInstance().isInitialized();
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty treats null and "" alike. Either one fails with code 15 and no
        // message, unlike the banner adapter, which adds one.
        if (!TextUtils.isEmpty(adConfig.getAdIds()[0])) {
            InmobiInterstitialSdk.getInstance().load(adConfig.getAdIds()[0], this);
        } else {
            notifyLoadFailed(AdErrorFactory.createError(15));
        }
    }

    @Override
    public void configureCache() {
        adConfig.setCacheConfig(9 * 1000, 100, 5);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters with the exact id and instance that loadAd passed to load.
        InmobiInterstitialSdk.getInstance().unregister(adConfig.getAdIds()[0], this);
    }
}
