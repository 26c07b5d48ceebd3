/*
 * Immutable cache record that groups the data, size, request and flag objects with an expiry time
 * in milliseconds.
 */
package com.brileto.color.phone.ringtone.flash;

public class CacheEntry {
    public final long expiresAt;
    public final CacheData data;
    public final SizeInfo size;
    public final RequestInfo headers;
    public final BoolFlags flags;
    public final int maxAge;
    public final int version;
    public final ActivityContext metadata;
    public final CacheState state;

    /**
     * maxAge and version come last here, though they are declared before metadata and state, so
     * match calls by position.
     */
    public CacheEntry(long expiresAt, CacheData data, SizeInfo size, RequestInfo headers,
                      BoolFlags flags, ActivityContext metadata, CacheState state,
                      int maxAge, int version
                      ) {
        this.expiresAt = expiresAt;
        this.data = data;
        this.size = size;
        this.headers = headers;
        this.flags = flags;
        this.maxAge = maxAge;
        this.version = version;
        this.metadata = metadata;
        this.state = state;
    }

    /**
     * Strict comparison: with expiresAt 1000, a time of 1000 gives false and 1001 gives true.
     */
    public boolean isExpired(long currentTimeMillis) {
        return expiresAt < currentTimeMillis;
    }
}
