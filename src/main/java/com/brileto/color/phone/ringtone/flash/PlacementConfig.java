package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * The placement an ad order belongs to: its name and raw settings.
 */
public class PlacementConfig {
    private final String name;
    private final Map<String, ?> settings;

    public PlacementConfig(String name, Map<String, ?> settings) {
        this.name = name;
        this.settings = settings;
    }

    public String getName() {
        return name;
    }

    public Map<String, ?> getSettings() {
        return settings;
    }
}
