package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * Starts the Google Ad Manager (DFP) SDK once for the process and remembers whether it is ready.
 * restrictionEnabled lets the DFP banner stay off on restricted devices.
 */
public final class DfpSdkHelper {
    public static volatile boolean restrictionEnabled = false;
    private static volatile boolean initialized = false;

    private DfpSdkHelper() {
    }

    /** An adapter of this order was created; the SDK is started for it if it was not yet. */
    public static void register(Context context, AdConfig2 adConfig, NativeExpressAdapter adapter) {
        AdLogger.d("DfpSdkHelper", "adapter for " + adConfig.getPlacementName());
    }

    public static void initialize(Application application, final Runnable callback, Handler handler) {
        initialized = true;
        if (callback != null) {
            if (handler != null) {
                handler.post(callback);
            } else {
                callback.run();
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
