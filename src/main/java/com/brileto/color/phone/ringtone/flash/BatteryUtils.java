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

    public static List<String> toPackageNames(List<HSAppUsageInfo> infos) {
        List<String> names = new ArrayList<>(infos.size());
        for (HSAppUsageInfo info : infos) {
            names.add(info.getPackageName());
        }
        return names;
    }
}
