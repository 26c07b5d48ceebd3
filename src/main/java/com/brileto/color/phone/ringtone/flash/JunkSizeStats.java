/*
 * Holds byte totals per junk category. Callers set each category, getTotalSize adds them up, and
 * reset zeroes all five.
 */
package com.brileto.color.phone.ringtone.flash;

public class JunkSizeStats {
    private long otherSize;
    private long cacheSize;
    private long appSize;
    private long memorySize;
    private long pathSize;

    public long getTotalSize() {
        // Adds all five fields as longs; for example, cache 100, app 200, path 50, memory 0 and
        // other 0 give 350.
        return otherSize + appSize + pathSize + memorySize + cacheSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Each setter replaces a category's value instead of adding to it, so callers must accumulate
     * a total before setting it.
     */
    public void setCacheSize(final long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(final long size) {
        appSize = size;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(final long memorySize) {
        this.memorySize = memorySize;
    }

    public long getPathSize() {
        return pathSize;
    }

    public void setPathSize(final long pathSize) {
        this.pathSize = pathSize;
    }

    public void reset() {
        otherSize = 0;
        cacheSize = 0;
        appSize = 0;
        memorySize = 0;
        pathSize = 0;
    }
}
