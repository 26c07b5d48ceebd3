package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver helpers: the 300 s "frozen" window after a battery clean, and the package names
 * of a usage scan.
 */
public class BatteryUtils {

    private static long lastCleanTime = -1;

    /** Called as the battery screen opens: reads the battery state afresh. */
    public static void prepare() {
        BatteryStatus.getInstance().getLevel();
    }

    public static void recordCleanTime() {
        lastCleanTime = SystemClock.elapsedRealtime();
    }

    public static boolean isBatteryFrozen() {
        return lastCleanTime >= 0 && SystemClock.elapsedRealtime() - lastCleanTime < 300 * 1000L;
    }

    /** The change of the battery percentage from lastLevel to level (negative while it falls). */
    public static int levelChange(int lastLevel, int level) {
        return level - lastLevel;
    }

    /**
     * The home screen's battery percentage changed by change: posted as the event
     * "battery_level_changed" (ints "level" and "change").
     */
    public static void updateLevel(Launcher launcher, int level, int change) {
        EventData2 data = new EventData2();
        data.putInt("level", level);
        data.putInt("change", change);
        EventBus.post("battery_level_changed", data);
    }

    /** The phone started charging: posted as "charging_started". */
    public static void onChargingStarted() {
        EventBus.post("charging_started");
    }

    /**
     * The home screen is in front: while the phone charges below 100 %, the event
     * "charging_animation" (int "level") asks for the charging animation.
     */
    public static void checkChargingAnimation(Launcher launcher, int level, boolean charging) {
        if (charging && level < 100) {
            EventData2 data = new EventData2();
            data.putInt("level", level);
            EventBus.post("charging_animation", data);
        }
    }

    public static List<String> toPackageNames(List<HSAppUsageInfo> infos) {
        List<String> names = new ArrayList<>(infos.size());
        for (HSAppUsageInfo info : infos) {
            names.add(info.getPackageName());
        }
        return names;
    }
}
