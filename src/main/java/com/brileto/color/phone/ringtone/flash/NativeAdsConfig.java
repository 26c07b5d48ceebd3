/*
 * Chooses a native ad layout name from the remote "UserLevel" value; levels 1 and 3 share one
 * layout, all others get the default.
 */
package com.brileto.color.phone.ringtone.flash;

public class NativeAdsConfig {
    public static String getAdLayoutName() {
        switch (RemoteConfig.getInt(-1, "UserLevel")) {
            case 1:
            case 3:
                return "customizeNativeAdsForUserLevel13";
            default:
                return "customizeNativeAds";
        }
    }
}
