/*
 * Three modes a caller passes to CacheAccessor.get when asking for an entry.
 */
package com.brileto.color.phone.ringtone.flash;

public enum CachePolicy {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION;
}
