package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.os.Handler;

import com.applovin.sdk.AppLovinSdk;

/**
 * Starts the AppLovin SDK once for the AppLovin native adapter (from its initializeSDK at the ad
 * SDK's start, on the given handler) and names AppLovin's load error codes.
 */
public final class ApplovinSdkHelper {
    private static volatile boolean initialized;

    private ApplovinSdkHelper() {
    }

    public static void initialize(final Application application, final Runnable callback, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLovinSdk.getInstance(application);
                initialized = true;
                AdLogger.d("ApplovinSdkHelper", "AppLovin SDK initialized");
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** AppLovin's load error codes as text. */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 204:
                return "No fill";
            case -7:
                return "Invalid zone";
            case -103:
                return "No network";
            case -1001:
                return "Fetch ad timeout";
            default:
                return "Unspecified error " + errorCode;
        }
    }
}
