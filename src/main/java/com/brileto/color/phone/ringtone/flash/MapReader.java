/*
 * Walks a key path through nested maps with getValue, and each typed getter converts what it
 * finds. Numbers and numeric or boolean strings are converted; anything else falls back to the
 * caller's default, while getList and getMap return null instead.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.List;
import java.util.Map;

/**
 * Reads a value from nested maps along a key path, returning the given default when a step is
 * missing or the value has another type.
 */
public final class MapReader {
    private MapReader() {
    }

    /**
     * With no keys the map itself is returned. A missing key yields null, and so does a path that
     * reaches a non-map value before its last key.
     */
    public static Object getValue(Map<String, ?> map, String... keys) {
        Object current = map;
        for (String key : keys) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... keys) {
        Object value = getValue(map, keys);
        // Any non-null value is turned into text, not only strings, so the Integer 5 becomes "5".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... keys) {
        Object value = getValue(map, keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Parsing as a double lets "3.9" give 3, since the cast truncates toward zero. A
                // value too large for an int is clamped by the cast, so "1e10" gives
                // Integer.MAX_VALUE; an unparseable string falls through to the default.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... keys) {
        Object value = getValue(map, keys);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... keys) {
        Object value = getValue(map, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Every string other than "true" (in any case) parses to false rather than to the
            // default, so "yes" gives false.
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<String, ?> map, String... keys) {
        Object value = getValue(map, keys);
        // The cast is unchecked and the elements are not checked against T, so a wrong element
        // type only surfaces where an element is read.
        return value instanceof List ? (List<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getMap(Map<String, ?> map, String... keys) {
        Object value = getValue(map, keys);
        return value instanceof Map ? (Map<K, V>) value : null;
    }
}
