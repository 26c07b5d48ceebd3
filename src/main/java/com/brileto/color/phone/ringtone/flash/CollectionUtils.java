package com.brileto.color.phone.ringtone.flash;

import java.util.Collection;

/** Collection helpers of the ad data classes. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
