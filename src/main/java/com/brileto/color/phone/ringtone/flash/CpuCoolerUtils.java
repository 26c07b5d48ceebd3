/*
 * Decides whether the CPU cooler is still in its frozen window after a clean, using a stored start
 * time, and maps a temperature number to a color name. It also logs the analytics event for the
 * optimal screen. The 40 and 30 thresholds are the same ones used when picking temperature icons.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * This class used in cpu cooler
 **/

public class CpuCoolerUtils
{
    private static final int[] temperatureColors;
    
    static {
        temperatureColors = new int[] { -12417548, -16896, -769226 };
    }
    
    // The cooler counts as frozen for 300 seconds after the last clean started
    public static boolean isCpuCoolerFrozen() {
        boolean frozen = false;
        final long lastCleanStartTime = CpuCoolerPreferences.getLastCleanStartTime();
        // A stored start time of zero means no clean was recorded, so the cooler is not frozen in
        // that case.
        if (0L != lastCleanStartTime) {
            final long secondsSinceLastOpen = (System.currentTimeMillis() - lastCleanStartTime) / 1000L;
            LogUtil.d("CpuCoolerLog",
                    "isCpuCoolerFrozen lastCpuCoolerCleanStartTime = " + lastCleanStartTime + " secondTimeFromLastOpen = " + secondsSinceLastOpen);
            if (secondsSinceLastOpen <= 300L) {
                frozen = true;
            }
        }
        return frozen;
    }
    
    public static String getTemperatureColorName(final int n) {
        // Bounds are inclusive: 45 gives Red, 40 gives Red, 35 gives Yellow, 30 gives Yellow, and
        // 29 gives Blue.
        if (n >= 40) {
            return "Red";
        }
        if (n >= 30) {
            return "Yellow";
        }
        return "Blue";
    }
    
    public static class Events
    {
        public static void logOptimalShow() {
            Analytics.logEvent("CPU_Optimal_Show");
        }
    }
}
