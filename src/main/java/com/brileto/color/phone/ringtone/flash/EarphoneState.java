package com.brileto.color.phone.ringtone.flash;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the screen is locked when the headset is plugged or unplugged.
 */
public class EarphoneState {

    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
