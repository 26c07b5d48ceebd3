/*
 * Maps each IntentReceiver to the BroadcastReceiver that wraps it, so unregister finds the same
 * wrapper that register handed to Android. The map is guarded by its own lock, while the system
 * register and unregister calls run outside that lock. registerReceiver and unregisterReceiver
 * only forward.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers {@link IntentReceiver}s for broadcasts with the application context. Registering a
 * receiver twice keeps one registration; unregistering one that is not registered does nothing.
 */
public class ReceiverRegistry {
    private static final Map<IntentReceiver, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final IntentReceiver receiver, IntentFilter filter) {
        BroadcastReceiver broadcastReceiver;
        synchronized (RECEIVERS) {
            // A receiver already in the map returns here, so a second register with a different
            // filter adds nothing.
            if (RECEIVERS.containsKey(receiver)) {
                return;
            }
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(context, intent);
                }
            };
            RECEIVERS.put(receiver, broadcastReceiver);
        }
        // Both methods use the application context, so the registration is made and removed on the
        // same context whatever context the caller passes.
        context.getApplicationContext().registerReceiver(broadcastReceiver, filter);
    }

    public static void unregister(Context context, IntentReceiver receiver) {
        BroadcastReceiver broadcastReceiver;
        synchronized (RECEIVERS) {
            broadcastReceiver = RECEIVERS.remove(receiver);
        }
        // The entry is removed from the map first, so a second unregister gets null and skips the
        // system call.
        if (broadcastReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                // Already gone.
            }
        }
    }

    public static void registerReceiver(Context context, IntentReceiver receiver, IntentFilter filter) {
        register(context, receiver, filter);
    }

    public static void unregisterReceiver(Context context, IntentReceiver receiver) {
        unregister(context, receiver);
    }
}
