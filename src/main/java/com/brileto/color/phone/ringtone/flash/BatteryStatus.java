/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent again on each call, so each getter reflects the
 * latest broadcast without keeping a receiver, and takes memory figures from ActivityManager. The
 * single instance is created lazily and holds no state.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's state as the last ACTION_BATTERY_CHANGED broadcast tells it (level, scale,
 * charging, temperature), and the share of RAM in use.
 */
public class BatteryStatus {

    private static BatteryStatus instance;

    public static synchronized BatteryStatus getInstance() {
        if (instance == null) {
            instance = new BatteryStatus();
        }
        return instance;
    }

    private Intent batteryIntent() {
        // Registering a null receiver registers nothing and returns the current sticky intent, or
        // null if none has been broadcast.
        return AppContextHolder2.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The level in percent (0-100). */
    public int getLevel() {
        Intent intent = batteryIntent();
        if (intent == null) {
            // Missing battery data reads as full.
            return 100;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return 100;
        }
        // The raw level is scaled to percent: a level of 45 on a scale of 50 gives 90.
        return Math.round(level * 100f / scale);
    }

    public int getScale() {
        Intent intent = batteryIntent();
        return intent == null ? 100 : intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    public float getRatio() {
        return getLevel() / 100f;
    }

    public boolean isCharging() {
        Intent intent = batteryIntent();
        if (intent == null) {
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Being plugged in counts as charging even when the status is something else, such as not
        // charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Battery temperature in degrees Celsius, or 0 when unknown. */
    public int getTemperature() {
        Intent intent = batteryIntent();
        // EXTRA_TEMPERATURE is in tenths of a degree, and integer division drops the fraction: 315
        // gives 31.
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    /** Percent of the RAM in use. */
    public int getRamUsage() {
        ActivityManager am = (ActivityManager) AppContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        // Used share of the total in long arithmetic, multiplied before dividing: 6 GB total with
        // 1.5 GB available gives 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
