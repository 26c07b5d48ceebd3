/*
 * Keeps the desktop tips content as a map. A bundled asset is parsed on a background thread, and
 * its "Data" section is stored for getConfig. On the main thread the spec is then registered, and
 * ConfigManager loads a language-specific remote file with the parsed local map passed along. When
 * ConfigManager reports new data, the stored map is replaced with a fresh fetch. The config field
 * is written from those threads and read by getConfig, and it stays null until the background
 * parse finishes.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DesktopTipsConfig implements ConfigManager.Listener {
    public static final String TAG = DesktopTipsConfig.class.getSimpleName();

    /**
     * Null until the background task in loadLocalConfig assigns it, then replaced on each change
     * callback.
     */
    private Map<String, ?> config;

    private final ConfigManager.Spec configSource = new ConfigManager.Spec() {
        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public String getName() {
            return "desktop-tips-content";
        }

        @Override
        public int getUpdateInterval() {
            // Reads the interval from remote config and defaults to one day, which is 86400
            // seconds.
            return RemoteConfig.getInt((int) TimeUnit.DAYS.toSeconds(1), "Application",
                    "LibraryConfig", "DesktopTipsContentUpdateInterval");
        }
    };

    public static DesktopTipsConfig getInstance() {
        return Holder.INSTANCE;
    }

    private DesktopTipsConfig() {

    }

    public void loadLocalConfig() {
        ThreadUtils.runInBackground(() -> {
            Map<String, ?> localConfig = null;
            PerfTrace.begin(TAG + ".ParseLocal");
            // The trace is ended in finally, so it closes even if reading the asset throws.
            try {
                localConfig = AssetReader.readMap(AppContext.getContext().getAssets(),
                        "desktop-tips-content.la");
            } finally {
                PerfTrace.end();
            }

            config = LinkResolver.getSection(localConfig, "Data");
            Analytics.logEvent("desktop_tips_content_config_change");

            final Map<String, ?> finalLocalConfig = localConfig;
            // Posted only after config holds the local data, so getConfig can already return it
            // while the remote load runs.
            ThreadUtils.runOnMainThread(() -> {
                ConfigRegistry.getInstance().register(configSource);
                ConfigManager.getInstance().load(buildConfigUrl(), finalLocalConfig, configSource, DesktopTipsConfig.this);
                Logger.info("TriviaTip", "start session: " + buildConfigUrl());
            });
        });
    }

    public Map<String, ?> getConfig() {
        return config;
    }

    private String buildConfigUrl() {
        final String language = resolveLanguage();
        final StringBuilder sb = new StringBuilder();
        sb.append("https://cdn.example/launcherapps/localization/tip-")
                .append(language)
                .append(".la");
        return sb.toString();
    }

    /**
     * Example: a device language of "de" found in the array yields "de"; "en" yields "fr" even if
     * listed, because it is checked before the array.
     */
    private String resolveLanguage() {
        String language = LocalizedText.getLanguage();
        // "en" and languages missing from the supported list fall back to "fr"
        if ("en".equals(language)) {
            language = "fr";
        } else {
            try {
                final String[] languages = AppContext.getContext().getResources().getStringArray(R.array.d);
                for (String anItem : languages) {
                    if (TextUtils.equals(language, anItem)) {
                        return language;
                    }
                }
            } catch (Resources.NotFoundException e) {
                // If the array resource is missing, the error is logged and the method falls
                // through to the "fr" default.
                ThrowableExtension.printStackTrace(e);
            }
            language = "fr";
        }
        return language;
    }

    @Override
    public void onRemoteConfigDataChanged() {
        Logger.info(TAG, "Config data updated");
        Logger.info("TriviaTip", "onRemoteConfigDataChanged");
        config = ConfigManager.getInstance().fetch(configSource);
        Analytics.logEvent("desktop_tips_content_config_change");
    }

    // Lazily initialized singleton holder
    static final class Holder {
        static final DesktopTipsConfig INSTANCE = new DesktopTipsConfig();
    }
}
