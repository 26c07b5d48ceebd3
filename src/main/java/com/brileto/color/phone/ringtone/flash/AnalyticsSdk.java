package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * The analytics SDK's entry point: init keeps the logger settings; after it, isInitialized is
 * true. No events leave the device.
 */
public class AnalyticsSdk {

    private static volatile LoggerConfig config;

    public static void init(Context context, LoggerConfig loggerConfig) {
        config = loggerConfig;
        Logger.debug("AnalyticsSdk", "initialized, enabled=" + loggerConfig.enabled);
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static LoggerConfig getConfig() {
        return config;
    }
}
