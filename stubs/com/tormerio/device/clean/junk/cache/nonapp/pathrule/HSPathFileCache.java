// Stands in for the outside device SDK's HSPathFileCache: a known junk folder found by a path rule;
// if__2() is its path, do__2() the bytes in it.
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

public class HSPathFileCache {
    private final String path;
    private final long size;

    public HSPathFileCache(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String if__2() {
        return path;
    }

    public long do__2() {
        return size;
    }
}
