package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen lock sessions. Each time the screen goes off a new session starts: its number is the
 * "user id" that the app lock compares with the last unlocked one, so a locked screen asks for the
 * password again. Also keeps the times of the last screen lock and unlock.
 */
public class LockStateManager {

    private static int sSession;
    private static long sLastLockTime;
    private static long sLastUnlockTime;
    private static Context sRegisteredContext;

    /** Listens once per application context (a new Application is a new process's context). */
    private static synchronized void ensureRegistered() {
        if (AppContextHolder.context == null || AppContextHolder.context == sRegisteredContext) {
            return;
        }
        sRegisteredContext = AppContextHolder.context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        AppContextHolder.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    sSession++;
                    sLastLockTime = System.currentTimeMillis();
                } else {
                    sLastUnlockTime = System.currentTimeMillis();
                }
            }
        }, filter);
    }

    public static int getCurrentUserId() {
        ensureRegistered();
        return sSession;
    }

    public static int getUserId() {
        return getCurrentUserId();
    }

    public static int getCurrentState() {
        return getCurrentUserId();
    }

    public static long getLastLockTime() {
        ensureRegistered();
        return sLastLockTime;
    }

    public static long getLastUnlockTime() {
        ensureRegistered();
        return sLastUnlockTime;
    }
}
