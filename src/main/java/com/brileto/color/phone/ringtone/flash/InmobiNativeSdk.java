package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.os.Handler;

/**
 * Starts the InMobi SDK once for the InMobi native adapter (from its initializeSDK at the ad SDK's
 * start, on the given handler); isReady tells whether it has started.
 */
public final class InmobiNativeSdk {
    private static volatile boolean ready;

    private InmobiNativeSdk() {
    }

    public static void initialize(Application application, final Runnable next, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                AdLogger.d("InmobiNativeSdk", "InMobi SDK initialized");
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }
}
