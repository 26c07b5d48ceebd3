// Stands in for the outside device SDK's com.tormerio.device.clean.memory.HSAppMemory: one running
// app found by a memory scan (its package, label, pids and the memory its processes hold).
package com.tormerio.device.clean.memory;

public class HSAppMemory {
    private final String packageName;
    private final String appName;
    private final int[] pids;
    private final long size;

    public HSAppMemory(String packageName, String appName, int[] pids, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.pids = pids;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** Bytes held by the app's processes (their total PSS). */
    public long getSize() {
        return size;
    }

    public int[] getPids() {
        return pids;
    }
}
