/*
 * Loads an asset-backed config map on first use and reads string entries from it under the
 * libCommons folder. Each getter walks a folder, section and key path through
 * LinkResolver.getString; the sig key name alone gets a prefix added.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public class RemoteConfigKeys {
    private static final String FOLDER = "libCommons";
    /**
     * Volatile so the double-checked load in getConfigMap publishes a fully built map to other
     * threads.
     */
    private static volatile Map<String, ?> configMap;

    private static Map<String, ?> getConfigMap() {
        if (configMap == null) {
            synchronized (RemoteConfigKeys.class) {
                if (configMap == null) {
                    long start = System.currentTimeMillis();
                    // The map is loaded once per process; the asset is named by the literal string
                    // shown.
                    configMap = AssetMapLoader.loadMap(AppContextHolder2.getContext().getAssets(), "9d4b749d32898add");
                    // Logs how many milliseconds the load took.
                    Logger.info("LibStorageUtils", "" + (System.currentTimeMillis() - start));
                }
            }
        }
        return configMap;
    }

    public static String getSigKeyName() {
        // The prefix is concatenated in front of the stored value, so a stored "x" yields
        // "remoteconfig_x".
        return "remoteconfig_" + LinkResolver.getString(getConfigMap(), FOLDER, "RemoteConfig", "PlistServerSigKey");
    }

    public static String getHashKey() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "RemoteConfig", "PlistServerHashKey");
    }

    public static String getEncryptionKey() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "RemoteConfig", "PlistServerEncryptionKey");
    }

    public static String getEncryptionKeyVersion() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "RemoteConfig", "PlistServerEncryptionKeyVersion");
    }

    public static String getLocationServerUrl() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "LocationManager", "IPLocationServerURL");
    }

    public static String getLocationKey() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "LocationManager", "IPLocationKey");
    }

    public static String getLocaleServerUrl() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "IPLocaleManager", "IPLocaleServerURL");
    }

    public static String getLocaleKey() {
        return LinkResolver.getString(getConfigMap(), FOLDER, "IPLocaleManager", "IPLocaleKey");
    }
}
