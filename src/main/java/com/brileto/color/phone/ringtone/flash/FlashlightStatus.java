package com.brileto.color.phone.ringtone.flash;

/**
 * Outcome of switching the flashlight on: the camera was free, or another app holds it.
 */
public final class FlashlightStatus {
    public static final int FLASHLIGHT_OK = 0;
    public static final int FLASHLIGHT_USING = 1;

    private FlashlightStatus() {
    }
}
