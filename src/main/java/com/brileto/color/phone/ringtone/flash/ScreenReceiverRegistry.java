package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers broadcast receivers of the ad SDK on the application context (AppLifecycle's), so
 * that they live as long as the process; unregister removes one again.
 */
public final class ScreenReceiverRegistry {
    private static final Map<BroadcastListener, BroadcastReceiver> LISTENERS = new HashMap<>();

    private ScreenReceiverRegistry() {
    }

    /** Registers a BroadcastListener through a receiver that hands it each intent. */
    public static synchronized void register(final BroadcastListener listener, IntentFilter filter) {
        unregister(listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(context, intent);
            }
        };
        LISTENERS.put(listener, receiver);
        register(receiver, filter);
    }

    public static synchronized void unregister(BroadcastListener listener) {
        BroadcastReceiver receiver = LISTENERS.remove(listener);
        if (receiver != null) {
            unregister(receiver);
        }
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
