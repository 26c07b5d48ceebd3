/*
 * Reads a string setting from ConfigManager, passing an empty string as the default.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdConfigUtil {

    public static String getConfigString(String key) {
        return ConfigManager.getInstance().getString(key, "");
    }
}
