// Stands in for the outside device SDK's com.tormerio.device.common.HSAppUsageInfo: an app running in
// the background, with the battery minutes that stopping it saves.
package com.tormerio.device.common;

public class HSAppUsageInfo {
    private final String packageName;
    private final int savedMinutes;

    public HSAppUsageInfo(String packageName, int savedMinutes) {
        this.packageName = packageName;
        this.savedMinutes = savedMinutes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSavedMinutes() {
        return savedMinutes;
    }
}
