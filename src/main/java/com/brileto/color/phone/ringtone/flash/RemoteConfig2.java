package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The experiment ("autopilot") config, read from the same local file as {@link RemoteConfig},
 * under "autopilot": {"topic-id": {"key": value}}. A missing topic or key gives the caller's
 * default. User properties set here stay in memory.
 */
public class RemoteConfig2 {
    private static final Map<String, String> USER_PROPERTIES = new HashMap<>();

    public static void init(Context context) {
        RemoteConfig.fetch(false);
    }

    public static void onSessionStart() {
        RemoteConfig.fetch(false);
    }

    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        return RemoteConfig.getBoolean(defaultValue, "autopilot", topic, key);
    }

    public static String getString(String topic, String key, String defaultValue) {
        return RemoteConfig.getString(defaultValue, "autopilot", topic, key);
    }

    public static double getDouble(String topic, String key, double defaultValue) {
        Object value = RemoteConfig.get("autopilot", topic, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static synchronized void setString(String key, String value) {
        USER_PROPERTIES.put(key, value);
    }
}
