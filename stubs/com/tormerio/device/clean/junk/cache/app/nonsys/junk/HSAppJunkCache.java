// Stands in for the outside device SDK's HSAppJunkCache: one cache folder of an installed app
// (for example Android/data/<pkg>/cache), its path and the bytes in it.
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

public class HSAppJunkCache {
    private final String packageName;
    private final String appName;
    private final String path;
    private final long size;

    public HSAppJunkCache(String packageName, String appName, String path, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
