package com.brileto.color.phone.ringtone.flash;

/**
 * Whether the ad SDK refreshes the remote config when it starts: on when the config says
 * "libAds/RefreshConfigOnInit" (default off).
 */
public final class ConfigSwitch {
    private ConfigSwitch() {
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "libAds", "RefreshConfigOnInit");
    }
}
