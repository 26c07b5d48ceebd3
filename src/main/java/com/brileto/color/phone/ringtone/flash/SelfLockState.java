package com.brileto.color.phone.ringtone.flash;

/**
 * The screen-lock session in which the app's own lock was last passed: while the device is still
 * in it, the lock screen does not ask again.
 */
public class SelfLockState {
    private static int sLockedState = -1;

    public static void recordLockState(int state) {
        sLockedState = state;
    }

    public static int getLockedState() {
        return sLockedState;
    }
}
