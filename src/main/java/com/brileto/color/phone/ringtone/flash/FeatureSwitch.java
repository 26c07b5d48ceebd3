package com.brileto.color.phone.ringtone.flash;

/**
 * The master switch of the optional features; every process switches it on at start.
 */
public class FeatureSwitch {

    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
