package com.brileto.color.phone.ringtone.flash;

/**
 * Gives CacheEntry instances either by default or by a CachePolicy.
 */
public interface CacheAccessor {
    CacheEntry getDefault();

    CacheEntry get(CachePolicy cachePolicy);
}
