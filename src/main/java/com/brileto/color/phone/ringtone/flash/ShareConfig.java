/*
 * Turns the JSON file into a tree of plain maps, lists and values, then answers path lookups
 * against that tree. The first lookup loads the file if no load has happened yet. Each typed
 * getter walks the same path and falls back to the caller's default, or to a fresh empty
 * collection, when the value is missing or has another type. Calling initConfig again rereads the
 * file and swaps the whole tree in one assignment.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The config shared by the main, customize and live-wallpaper processes (themes, share texts,
 * wallpaper entrances). initConfig reads the local file "share-config.json" in the app's files
 * folder, which a tester or a test can write; a value that is not there reads as the caller's
 * default.
 */
public class ShareConfig {

    public static final String FILE_NAME = "share-config.json";
    /**
     * Starts empty, so a lookup that runs before any load sees nothing rather than null. It is
     * only ever replaced as a whole.
     */
    private static volatile Map<String, Object> config = Collections.emptyMap();
    /**
     * Written after config, so a thread that reads loaded as true through this volatile field also
     * sees the new map.
     */
    private static volatile boolean loaded;

    public static synchronized void initConfig() {
        Context context = AppContextHolder2.getContext();
        Map<String, Object> map = Collections.emptyMap();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The loop fills the buffer until it is full or the stream ends; read counts the
                // bytes actually received, and only those are decoded.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
                map = toMap(new JSONObject(new String(bytes, 0, read, "UTF-8")));
            } catch (IOException | JSONException e) {
                // A read or parse failure leaves the map empty but still marks the config as
                // loaded, so later lookups do not retry until initConfig is called again.
                Logger.debug("ShareConfig", "config not read: " + e);
            }
        }
        config = map;
        loaded = true;
    }

    private static Object find(String... path) {
        if (!loaded) {
            // Several threads can pass this check together; initConfig is synchronized, so the
            // loads then run one after another.
            initConfig();
        }
        Object node = config;
        for (String key : path) {
            // If a step lands on a non-map, the lookup returns null. With {"a":{"b":3}}, the path
            // ("a","b") gives 3, while ("a","b","c") gives null because 3 is not a map. An empty
            // path returns the whole tree.
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> get(String... path) {
        return getMap(path);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(String... path) {
        Object value = find(path);
        // On a miss, each call gets its own new empty map, so callers can fill it without
        // affecting the config.
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
    }

    public static List<?> getList(String... path) {
        Object value = find(path);
        return value instanceof List ? (List<?>) value : new ArrayList<Object>();
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = find(path);
        // Any JSON number is accepted, and intValue truncates it, so 2.7 reads as 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = find(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // A JSON null becomes a Java null, so the typed getters return their defaults for it.
        return value == JSONObject.NULL ? null : value;
    }
}
