/*
 * Keeps one merged emoji configuration map built from two sources, a common one and a variant one.
 * init reads each source's bundled asset, applies it, asks ConfigManager to fetch the remote copy
 * with this object as listener, and then merges; every later config change merges again. The merge
 * copies the common map, merges the variant map into the copy, then swaps the static reference, so
 * readers see only a finished map. Lookups go through getEmojiString, which walks the merged map
 * by a key path.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EmojiConfig implements ConfigManager.ConfigListener {

    private static EmojiConfig instance;
    private static final String tag = EmojiConfig.class.getSimpleName();
    private static final int version = AppContext2.getBuildInfo().versionCode;
    /**
     * Null until the first mergeConfigs; replaced whole on each merge, never edited in place.
     */
    private static Map<String, ?> emojiMap;

    private static ConfigManager.ConfigItem commonSource = new BaseConfigItem() {
        @Override
        public String getName() {
            return "launcher-emoji-common";
        }
    };

    private static ConfigManager.ConfigItem variantSource = new BaseConfigItem() {
        @Override
        public String getName() {
            return "launcher-emoji-variant";
        }
    };

    private EmojiConfig() {
    }

    static Map<String, ?> getEmojiMap() {
        return emojiMap;
    }

    /**
     * Prepends path to keys, so getEmojiString("a", "b", "c") looks up the path [a, b, c].
     */
    public static String getEmojiString(String path, String... keys) {
        String[] fullPath = new String[keys.length + 1];
        fullPath[0] = path;
        System.arraycopy(keys, 0, fullPath, 1, keys.length);
        return BaseHelper.getString(getEmojiMap(), fullPath);
    }

    /**
     * The instance is created once, but every call reloads both assets and starts both fetches
     * again.
     */
    public synchronized static void init() {
        if (instance == null) {
            instance = new EmojiConfig();
        }

        instance.loadConfigs();
    }

    private void loadConfigs() {
        PerfTrace.start("EmojiConfig Init");
        try {
            ConfigCache configCache = ConfigCache.getInstance();
            // Each apply comes right after the setConfigItem for its own source; keep that pairing
            // if the steps are reordered.
            configCache.setConfigItem(commonSource);
            Map<String, ?> commonMap = loadLocalConfig("emoji-common.la");
            ConfigApplier.apply(commonMap);

            configCache.setConfigItem(variantSource);
            Map<String, ?> variantMap = loadLocalConfig("emoji-variant.la");
            ConfigApplier.apply(variantMap);

            Logger.debug(tag, "Load emoji config, fire a remote fetch");
            ConfigManager configManager = ConfigManager.getInstance();
            configManager.fetchConfig("https://cdn.config-host.example/apps/launcher/configs/config-emoji-common-1.0.0-421.la", commonMap, commonSource, this);
            configManager.fetchConfig("https://cdn.config-host.example/apps/callscreen/configs/config-callscreen-emoji-1.2.8-761.la", variantMap, variantSource, this);

            // Merges at once from whatever ConfigManager holds now, without waiting for the
            // fetches; onConfigChanged merges again later.
            mergeConfigs();
        } finally {
            PerfTrace.stop();
        }
    }

    private Map<String, ?> loadLocalConfig(String configFileName) {
        Logger.debug(tag, "Load local emoji config");
        return AssetReader.readMap(AppContext2.getContext().getAssets(), configFileName);
    }

    @Override
    public void onConfigChanged() {
        Logger.info(tag, "Emoji config data changed");
        mergeConfigs();
    }

    private void mergeConfigs() {
        Map commonMap = ConfigManager.getInstance().getConfig(commonSource);
        Map variantMap = ConfigManager.getInstance().getConfig(variantSource);
        HashMap merged = new HashMap(commonMap);
        BaseHelper.mergeMaps(merged, variantMap);
        emojiMap = merged;
    }

    abstract static class BaseConfigItem implements ConfigManager.ConfigItem {

        private BaseConfigItem() {
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public int getUpdateInterval() {
            // Seconds between updates, read from remote config with a default of one day, 86400
            // seconds.
            return RemoteConfig.getInt((int) TimeUnit.DAYS.toSeconds(1), "Application", "LibraryConfig", "EmojiUpdateInterval");
        }
    }

}
