package com.brileto.color.phone.ringtone.flash;

/**
 * Whether the per-minute default-launcher check runs; the UI process switches it on.
 */
public class DeviceCheck {

    private static volatile boolean enabled;

    public static void setFlag(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
