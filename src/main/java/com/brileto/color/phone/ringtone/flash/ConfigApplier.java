package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Puts a shipped config in place for the source that ConfigCache names: the source is registered
 * with ConfigRegistry, so ConfigManager keeps asking the config server for it while the process
 * lives (its shipped map is used until then).
 */
public class ConfigApplier {

    public static void apply(Map<String, ?> shippedConfig) {
        ConfigManager.ConfigItem item = ConfigCache.getInstance().getConfigItem();
        if (item != null) {
            Logger.debug("ConfigApplier", item.getName() + ": " + (shippedConfig == null ? 0 : shippedConfig.size()) + " shipped keys");
            ConfigRegistry.getInstance().register(item);
        }
    }
}
