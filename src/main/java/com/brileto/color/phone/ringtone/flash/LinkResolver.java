package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads values out of nested config maps (as parsed from JSON or plist) by a path of keys.
 */
public class LinkResolver {
    private static Object get(Map<String, ?> map, String... path) {
        Object node = map;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The string at the path; "" when it is missing. */
    public static String getString(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value == null || value instanceof Map || value instanceof List ? "" : String.valueOf(value);
    }

    /** The list at the path; empty when it is missing. */
    public static List<?> getList(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    /** The map at the path; empty when it is missing. */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> getSection(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof Map ? (Map<String, ?>) value : new HashMap<String, Object>();
    }

    /** The boolean at the path; defaultValue when it is missing or not a boolean. */
    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    /** The int at the path; defaultValue when it is missing or not a number. */
    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt(((String) value).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
