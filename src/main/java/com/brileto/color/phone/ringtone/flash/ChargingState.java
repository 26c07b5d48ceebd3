package com.brileto.color.phone.ringtone.flash;

/**
 * The charging screen feature: whether it is in this build (and so its settings can be shown) and
 * whether the phone is charging now.
 */
public class ChargingState {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isSettingsEnabled() {
        return isEnabled();
    }

    public static boolean isCharging() {
        return BatteryStatus.getInstance().isCharging();
    }
}
