package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Exposes LinkResolver's members under this name, and merges config maps.
 */
public class BaseHelper extends LinkResolver {

    /**
     * Merges overlay into base: a key in both whose values are both maps is merged the same way,
     * any other value of overlay replaces base's.
     */
    @SuppressWarnings("unchecked")
    public static void mergeMaps(Map base, Map overlay) {
        if (overlay == null) {
            return;
        }
        for (Object key : overlay.keySet()) {
            Object value = overlay.get(key);
            Object current = base.get(key);
            if (value instanceof Map && current instanceof Map) {
                Map merged = new java.util.HashMap((Map) current);
                mergeMaps(merged, (Map) value);
                base.put(key, merged);
            } else {
                base.put(key, value);
            }
        }
    }
}
