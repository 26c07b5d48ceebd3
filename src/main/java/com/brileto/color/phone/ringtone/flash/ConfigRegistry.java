package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The config sources that keep themselves up to date: {@link ConfigManager} fetches a registered
 * source again every time its update interval has passed, while the process lives.
 */
public class ConfigRegistry {
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();

    private final Map<String, ConfigManager.Spec> sources = new LinkedHashMap<>();

    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ConfigManager.Spec spec) {
        if (spec != null) {
            sources.put(spec.getName(), spec);
        }
    }

    public synchronized void unregister(ConfigManager.Spec spec) {
        if (spec != null) {
            sources.remove(spec.getName());
        }
    }

    public synchronized boolean isRegistered(String name) {
        return sources.containsKey(name);
    }

    public synchronized List<ConfigManager.Spec> getSources() {
        return new ArrayList<>(sources.values());
    }
}
