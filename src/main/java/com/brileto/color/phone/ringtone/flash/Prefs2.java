package com.brileto.color.phone.ringtone.flash;

/**
 * Values of an Autopilot topic (an experiment the app takes part in). With no experiment server
 * they come from the local remote-config file under "Autopilot" / topic id / key, else the
 * caller's default.
 */
public final class Prefs2 {
    private Prefs2() {
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return RemoteConfig.getString(defaultValue, "Autopilot", topicId, key);
    }

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return RemoteConfig.getBoolean(defaultValue, "Autopilot", topicId, key);
    }
}
