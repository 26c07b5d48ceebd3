package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Registers broadcast receivers of the ad SDK on the application context (AppLifecycle's), so
 * that they live as long as the process; unregister removes one again.
 */
public final class ScreenReceiverRegistry {
    private ScreenReceiverRegistry() {
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        AppLifecycle.getAppContext().registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        try {
            AppLifecycle.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
