/*
 * Detects presses of the home key. It listens for ACTION_CLOSE_SYSTEM_DIALOGS with a "reason"
 * extra of "homekey" and latches a flag. register resets the flag, builds the receiver if needed
 * and registers it on the application context, reporting any failure. unregister removes the
 * receiver and drops it, so the next register builds a new one. The flag stays readable after
 * unregister until the next register resets it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private Context context = null;
    private BroadcastReceiver homeKeyReceiver = null;
    private IntentFilter closeDialogsFilter;
    /**
     * Set to true only by the receiver and back to false only by register; it never resets by
     * itself.
     */
    private boolean homeKeyPressed;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void register() {
        homeKeyPressed = false;
        // When register runs again before unregister, the existing receiver object is registered
        // once more.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        // Other reasons for closing system dialogs leave the flag unchanged.
                        if (reason != null && reason.equals("homekey")) {
                            homeKeyPressed = true;
                        }
                    }
                }
            };
        }

        try {
            context.getApplicationContext().registerReceiver(homeKeyReceiver, closeDialogsFilter);
        } catch (Throwable t) {
            try {
                ErrorReporter.getInstance().report(t);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean isHomeKeyPressed() {
        return homeKeyPressed;
    }

    /**
     * 注销监听
     */
    public void unregister() {
        if (homeKeyReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(homeKeyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ex) {
                }
            }
            // Dropped even when unregistering failed, so the next register starts with a new
            // receiver.
            homeKeyReceiver = null;
        }
    }
}
