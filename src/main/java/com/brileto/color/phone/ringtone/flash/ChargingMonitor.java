/*
 * Tracks whether the device is charging. register seeds the flag from the current battery status,
 * then two receivers flip it as power is connected or disconnected, and isCharging reads it. An
 * atomic flag pairs register and unregister so that repeated calls do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.atomic.AtomicBoolean;

class ChargingMonitor {
    private static final IntentFilter batteryFilter =
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private static final IntentFilter powerConnectedFilter =
            new IntentFilter(Intent.ACTION_POWER_CONNECTED);
    private static final IntentFilter powerDisconnectedFilter =
            new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);

    private final BroadcastReceiver chargingReceiver;
    private final BroadcastReceiver disconnectedReceiver;
    private final Context context;
    private boolean charging;
    private final AtomicBoolean registered;

    public ChargingMonitor(Context context) {
        this.context = context;

        chargingReceiver =
                new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        charging = true;
                    }
                };
        disconnectedReceiver =
                new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        charging = false;
                    }
                };
        registered = new AtomicBoolean(false);
    }

    public void register() {
        // getAndSet lets only the first call after construction or after unregister register the
        // receivers, so they are never registered twice.
        if (!registered.getAndSet(true)) {
            // Passing a null receiver only returns the last sticky battery broadcast without
            // subscribing; a null result leaves status at -1, which counts as not charging.
            final Intent intent = context.registerReceiver(null, batteryFilter);
            int status = (intent != null) ? intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
            // A full battery that is still on power also counts as charging.
            charging =
                    (status == BatteryManager.BATTERY_STATUS_CHARGING)
                            || (status == BatteryManager.BATTERY_STATUS_FULL);

            context.registerReceiver(chargingReceiver, powerConnectedFilter);
            context.registerReceiver(disconnectedReceiver, powerDisconnectedFilter);
        }
    }

    public boolean isCharging() {
        return charging;
    }

    public void unregister() {
        // Receivers are unregistered only after a matching register, so the context is never asked
        // to drop receivers it does not hold.
        if (registered.getAndSet(false)) {
            context.unregisterReceiver(chargingReceiver);
            context.unregisterReceiver(disconnectedReceiver);
        }
    }
}
