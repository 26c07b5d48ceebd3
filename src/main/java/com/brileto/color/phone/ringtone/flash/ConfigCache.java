package com.brileto.color.phone.ringtone.flash;

/**
 * The config source being set up: setConfigItem names the source whose shipped map the next
 * ConfigApplier.apply is for.
 */
public class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    private ConfigManager.ConfigItem configItem;

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigItem(ConfigManager.ConfigItem item) {
        configItem = item;
    }

    public synchronized ConfigManager.ConfigItem getConfigItem() {
        return configItem;
    }
}
