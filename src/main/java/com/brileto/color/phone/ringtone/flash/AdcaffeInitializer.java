/*
 * Initializes the AdCaffe SDK once. initAsync runs the callback at once if the SDK is ready;
 * otherwise it posts initInternal to the given handler, together with a handler for the calling
 * thread. initInternal reads the app id from remote config, initializes the SDK, passes the
 * current GDPR consent and sets the flag only on success. The callback is posted back to the
 * caller in every case, including failure.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ad.adcaffe.network.AdCaffeManager;

public class AdcaffeInitializer {


    volatile public static boolean initialized = false;

    public static synchronized void initAsync(final Application application, final Runnable callback,
                                              final Handler handler) {
        // On this path the callback runs synchronously on the calling thread instead of being
        // posted.
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // Binds to the caller's Looper, so the callback later runs on the thread that called
        // initAsync, which must have a Looper.
        final Handler mainHandler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                initInternal(callback, mainHandler);
            }
        });


    }

    public static void initInternal(final Runnable callback, Handler mainHandler) {
        try {
            // The flag is checked again because two initAsync calls can both post before either
            // run has finished.
            if (!initialized) {
                AdLogger.i("AdcaffeAdCommon", "initialize");

                String strAppId = RemoteConfig.getString("", "adAdapter",     "adcaffeinterstitial", "appid");

                // With no app id, the flag stays false and the next initAsync call tries again.
                if (!TextUtils.isEmpty(strAppId)) {
                    AdCaffeManager.init(AppLifecycle.getAppContext(), strAppId, 1);

                    AdCaffeManager.getInstance(AppLifecycle.getAppContext()).setGDPRGranted(AcbAdsManager.getInstance().isGdprConsentGranted());

                    initialized = true;
                }
            }
        } catch (Throwable e) {
            AdLogger.d("AdcaffeAdCommon", "init exception: " + Log.getStackTraceString(e));
        } finally {
            // The callback is posted from finally, so it fires after an exception or a skipped
            // init as well, and callers cannot tell success from this alone.
            if (callback != null && mainHandler != null) {
                mainHandler.post(callback);
            }
        }
    }


    public synchronized static boolean isInitialized() {
        return initialized;
    }
}
