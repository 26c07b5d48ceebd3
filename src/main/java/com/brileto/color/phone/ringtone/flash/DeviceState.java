package com.brileto.color.phone.ringtone.flash;

/** The screen-lock session the device is in (see {@link LockStateManager}). */
public class DeviceState {
    public static int getState() {
        return LockStateManager.getCurrentState();
    }
}
