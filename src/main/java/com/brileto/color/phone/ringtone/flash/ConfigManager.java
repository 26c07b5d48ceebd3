package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Config sources (desktop tips, emoji, ...) that the app ships and a config server updates. Each
 * source has a name, a version and an update interval ({@link Spec}); its config is a map whose
 * "Data" section the callers read.
 *
 * <p>The shipped map is used until the server gives a newer one. There is no fixed config host:
 * the server is the setting {@code Application/ConfigServer/BaseUrl} of the local config file
 * ({@link RemoteConfig}), e.g. {@code http://127.0.0.1:8080}; with none set no query is made. A
 * source's URL keeps its path on that server (".../tip-fr.la" is asked as
 * {@code {BaseUrl}/launcherapps/localization/tip-fr.la}); the answer is the config as a JSON
 * object. It is kept in {@code files/configs/<name>.json} and used from then on, also after a
 * restart; the source's listener is told on the main thread. A source is asked again once its
 * update interval (seconds) has passed: at the next load, and while the process lives for a source
 * registered in {@link ConfigRegistry}.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String CACHE_DIR = "configs";

    /** A config source. */
    public interface Spec {
        int getVersion();

        String getName();

        /** Seconds between two queries of the server. */
        int getUpdateInterval();
    }

    /** A config source under the name the emoji config uses. */
    public interface ConfigItem extends Spec {
    }

    public interface Listener {
        void onRemoteConfigDataChanged();
    }

    public interface ConfigListener {
        void onConfigChanged();
    }

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, Map<String, ?>> configs = new ConcurrentHashMap<>();
    private final Map<String, Boolean> fetching = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts using the source: its kept server copy, else localConfig; then asks the server when
     * the kept copy is older than the update interval. listener hears of each new server copy.
     */
    public void load(String url, Map<String, ?> localConfig, Spec spec, final Listener listener) {
        start(url, localConfig, spec, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRemoteConfigDataChanged();
                }
            }
        });
    }

    public void fetchConfig(String url, Map<String, ?> localConfig, ConfigItem item, final ConfigListener listener) {
        start(url, localConfig, item, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConfigChanged();
                }
            }
        });
    }

    /** The "Data" section of the source's current config (the whole map when it has none). */
    public Map<String, ?> fetch(Spec spec) {
        Map<String, ?> config = spec == null ? null : configs.get(spec.getName());
        if (config == null) {
            return new HashMap<String, Object>();
        }
        Object data = config.get("Data");
        if (data instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, ?> section = (Map<String, ?>) data;
            return section;
        }
        return config;
    }

    public Map<String, ?> getConfig(ConfigItem item) {
        return fetch(item);
    }

    /** A top-level string of the app's config; defaultValue when missing. */
    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return RemoteConfig.getString(defaultValue, key);
    }

    private void start(String url, Map<String, ?> localConfig, Spec spec, Runnable onChanged) {
        if (spec == null) {
            return;
        }
        String name = spec.getName();
        File cache = cacheFile(name);
        Map<String, ?> cached = readCache(cache);
        if (cached != null) {
            configs.put(name, cached);
        } else if (localConfig != null) {
            configs.put(name, localConfig);
        } else if (!configs.containsKey(name)) {
            configs.put(name, new HashMap<String, Object>());
        }

        long intervalMillis = Math.max(0, spec.getUpdateInterval()) * 1000L;
        long age = cached == null ? Long.MAX_VALUE : System.currentTimeMillis() - cache.lastModified();
        if (age >= intervalMillis) {
            query(url, spec, onChanged);
        } else {
            scheduleNext(url, spec, onChanged, intervalMillis - age);
        }
    }

    private void scheduleNext(final String url, final Spec spec, final Runnable onChanged, long delayMillis) {
        if (!ConfigRegistry.getInstance().isRegistered(spec.getName()) || delayMillis <= 0) {
            return;
        }
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                query(url, spec, onChanged);
            }
        }, delayMillis);
    }

    private void query(final String url, final Spec spec, final Runnable onChanged) {
        final String serverUrl = serverUrl(url);
        if (serverUrl == null) {
            Logger.debug(TAG, "no config server set, " + spec.getName() + " stays as shipped");
            return;
        }
        if (fetching.put(spec.getName(), Boolean.TRUE) != null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = download(serverUrl);
                    Map<String, ?> config = text == null ? null : parse(text);
                    if (config != null) {
                        writeCache(cacheFile(spec.getName()), text);
                        configs.put(spec.getName(), config);
                        ThreadUtils.runOnMainThread(onChanged);
                    }
                } finally {
                    fetching.remove(spec.getName());
                    scheduleNext(url, spec, onChanged, Math.max(0, spec.getUpdateInterval()) * 1000L);
                }
            }
        });
    }

    /** The source's URL on the configured server, or null when no server is set. */
    static String serverUrl(String url) {
        String base = RemoteConfig.getString("", "Application", "ConfigServer", "BaseUrl");
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            path += "?" + uri.getEncodedQuery();
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    private static String download(String serverUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.debug(TAG, serverUrl + " answered " + connection.getResponseCode());
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            Logger.debug(TAG, serverUrl + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> parse(String text) {
        try {
            return (Map<String, ?>) RemoteConfig.toJava(new JSONObject(text));
        } catch (JSONException e) {
            Logger.debug(TAG, "not a JSON config");
            return null;
        }
    }

    private static File cacheFile(String name) {
        Context context = AppContextHolder2.getContext();
        return new File(new File(context.getFilesDir(), CACHE_DIR), name + ".json");
    }

    private static Map<String, ?> readCache(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return parse(readAll(new FileInputStream(file)));
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.debug(TAG, "cannot keep " + file + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
