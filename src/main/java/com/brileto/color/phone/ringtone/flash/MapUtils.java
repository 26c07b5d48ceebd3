package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/** Reads typed values out of a config map. */
public class MapUtils {

    /** The number under the key (a number or a numeric string), 0 when absent or not a number. */
    public static int getInt(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
