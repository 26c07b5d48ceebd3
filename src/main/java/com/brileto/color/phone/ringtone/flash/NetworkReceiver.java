/*
 * Keeps a static connected flag for the active network, of any type. onEnable takes a reading and
 * then registers for connectivity broadcasts, and each broadcast takes a new reading. onDisable
 * unregisters the receiver, while the last value stays readable through isConnected.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity state while the screen is on: ScreenStateManager enables it at screen
 * on and disables it some minutes after screen off.
 */
public class NetworkReceiver extends BroadcastReceiver implements ScreenStateListener {

    private static volatile boolean connected;
    /**
     * This flag makes repeated onEnable or onDisable calls harmless, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean registered;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onEnable() {
        if (!registered) {
            Context context = AppContextHolder2.getContext();
            update(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    @Override
    public void onDisable() {
        if (registered) {
            AppContextHolder2.getContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update(context);
    }

    private static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }
}
