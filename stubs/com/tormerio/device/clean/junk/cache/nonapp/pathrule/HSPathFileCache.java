// Stands in for the outside device SDK's HSPathFileCache: a known junk folder found by a path rule,
// its path and the bytes in it.
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

public class HSPathFileCache {
    private final String path;
    private final long size;

    public HSPathFileCache(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
