/*
 * Keeps a static flag that is true only while the active network is connected and of mobile type.
 * onEnable reads the current state before registering for connectivity broadcasts, and each
 * broadcast refreshes the flag. onDisable unregisters the receiver and leaves the last value in
 * place.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows whether mobile data is the connected network while the screen is on; ScreenStateManager
 * enables and disables it with the screen.
 */
public class MobileDataReceiver extends BroadcastReceiver implements ScreenStateListener {

    /**
     * The flag is static and volatile so that isMobileDataOn can be read from any thread without
     * an instance.
     */
    private static volatile boolean mobileDataOn;
    private boolean registered;

    public static boolean isMobileDataOn() {
        return mobileDataOn;
    }

    @Override
    public void onEnable() {
        if (!registered) {
            Context context = AppContextHolder2.getContext();
            // Reading the state first makes the flag current at once, without waiting for the
            // first broadcast.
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
        mobileDataOn = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
