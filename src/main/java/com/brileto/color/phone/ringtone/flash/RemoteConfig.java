package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The remote config, read from a local file instead of the config server: the JSON file
 * {@value #FILE_NAME} in the app's files directory (context.getFilesDir()). A value is looked up
 * by its path of keys, e.g. getBoolean(false, "Application", "AppLock", "EnableIntruderAds") reads
 * {"Application": {"AppLock": {"EnableIntruderAds": true}}}. When the file, a key on the path or
 * a value of the right type is missing, the default the caller passes is returned. The file is
 * read again whenever it changes on disk (or on fetch/refresh).
 */
public class RemoteConfig {
    private static final String TAG = "RemoteConfig";
    public static final String FILE_NAME = "remote-config.json";

    private static JSONObject root = new JSONObject();
    private static long loadedModified = -1L;
    private static long loadedLength = -1L;
    private static String loadedPath;
    private static String vendorData;
    private static Map<String, ?> versionInfo = Collections.emptyMap();

    /** The config file: files dir / remote-config.json. */
    static File getConfigFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    static synchronized JSONObject root() {
        Context context = AppConfig.appContext();
        if (context == null) {
            return root;
        }
        File file = getConfigFile(context);
        long modified = file.exists() ? file.lastModified() : 0L;
        long length = file.exists() ? file.length() : 0L;
        if (modified != loadedModified || length != loadedLength || !file.getPath().equals(loadedPath)) {
            loadedModified = modified;
            loadedLength = length;
            loadedPath = file.getPath();
            root = read(file);
        }
        return root;
    }

    private static JSONObject read(File file) {
        if (!file.exists()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Cannot read " + file + ": " + e);
            return new JSONObject();
        }
    }

    /** The value at the path, or null. */
    static Object get(String... path) {
        Object node = root();
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == JSONObject.NULL ? null : node;
    }

    /** Reads the file again. */
    public static synchronized void fetch(boolean force) {
        loadedModified = -1L;
        root();
        notifyConfigChanged();
    }

    public static void refresh() {
        fetch(true);
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanConfig(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean isSwitchOn(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static int getInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    public static String getStringConfig(String defaultValue, String... path) {
        return getString(defaultValue, path);
    }

    public static String getConfig(String defaultValue, String... path) {
        return getString(defaultValue, path);
    }

    /** The list at the path (maps inside as Map, lists as List); empty when absent. */
    public static List<?> getList(String... path) {
        Object value = get(path);
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return new ArrayList<>();
    }

    public static List<?> getListConfig(String... path) {
        return getList(path);
    }

    /** The list at the path with each entry as a string; empty when absent. */
    public static List<String> getStringList(String... path) {
        List<String> strings = new ArrayList<>();
        for (Object item : getList(path)) {
            strings.add(String.valueOf(item));
        }
        return strings;
    }

    /** The map at the path; empty when absent. */
    public static Map<String, ?> getMap(String... path) {
        Object value = get(path);
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        return new HashMap<>();
    }

    static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.opt(i)));
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    // The ads library hands its version info and vendor data to the config, which logs read back.

    public static void setVendorData(String data) {
        vendorData = data;
    }

    public static void setVersionInfo(Map<String, ?> info) {
        versionInfo = info != null ? info : Collections.<String, Object>emptyMap();
    }

    public static String getAdsVersion() {
        Object version = versionInfo.get("acbads");
        return version != null ? String.valueOf(version) : "";
    }

    public static String getAdapterVersion(String vendor) {
        Object version = versionInfo.get(vendor);
        return version != null ? String.valueOf(version) : "";
    }

    // The ads library hands over its ad config, and listens for config reads (added by ads).

    private static Object adConfig;
    private static final List<ConfigChangeListener> configChangeListeners = new ArrayList<>();

    public static void setAdConfig(Object config) {
        adConfig = config;
    }

    public static void addConfigChangeListener(ConfigChangeListener listener) {
        synchronized (configChangeListeners) {
            configChangeListeners.add(listener);
        }
    }

    private static void notifyConfigChanged() {
        List<ConfigChangeListener> listeners;
        synchronized (configChangeListeners) {
            listeners = new ArrayList<>(configChangeListeners);
        }
        for (ConfigChangeListener listener : listeners) {
            listener.onConfigChanged();
        }
    }
}
