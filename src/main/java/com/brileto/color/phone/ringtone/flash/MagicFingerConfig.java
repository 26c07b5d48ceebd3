package com.brileto.color.phone.ringtone.flash;

/**
 * Remote switch of the magic-finger feature (Application/MagicFinger/Enable, on by default).
 */
public final class MagicFingerConfig {

    private MagicFingerConfig() {
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "MagicFinger", "Enable");
    }
}
