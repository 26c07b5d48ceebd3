/*
 * Keeps one PreferenceStore per preferences file name in STORES, each built on the application
 * context; every static factory goes through store(), and a null context falls back to
 * AppConfig.appContext(). Writes use apply(), so later reads see them at once while the disk write
 * happens in the background. Lists and maps are stored as JSON strings under one key, and counters
 * as ints that drive runWithCount, doOnce and doLimitedTimes. Each ContentObserver is bridged to
 * SharedPreferences listeners that are kept in OBSERVERS, so all of them can later be unregistered
 * through the observer alone.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A named SharedPreferences file with typed getters and setters, counters and string lists.
 * The default store is the app's default preferences file; named stores are kept one per name.
 * {@link PreferencesProvider}, {@link Preferences2} and {@link Preferences} are views of the same stores.
 */
public class PreferenceStore {
    /**
     * Guarded by the class lock: store() is static synchronized, and unregisterObserver takes the
     * same lock while it walks the values.
     */
    private static final Map<String, PreferenceStore> STORES = new HashMap<>();
    /**
     * One observer maps to a list because it can be registered for several keys or files, and each
     * registration creates its own listener; guarded by its own lock.
     */
    private static final Map<ContentObserver, List<SharedPreferences.OnSharedPreferenceChangeListener>> OBSERVERS = new HashMap<>();

    protected final SharedPreferences prefs;
    protected final String name;
    /**
     * Compared in store() to detect a different application context, in which case the cached
     * instance is rebuilt.
     */
    final Context appContext;

    protected PreferenceStore(Context context, String name) {
        // Resolving to the application context keeps a cached store from holding on to an
        // Activity.
        Context ctx = context != null ? context.getApplicationContext() : AppConfig.appContext();
        // When getApplicationContext yields null, the given context is used as it is.
        if (ctx == null) {
            ctx = context;
        }
        this.appContext = ctx;
        this.name = name != null ? name : defaultName(ctx);
        this.prefs = ctx.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    /**
     * Matches the name Android uses for the default shared preferences file (package a.b gives
     * "a.b_preferences"), so the default store reads the same file as PreferenceManager's default
     * preferences.
     */
    static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private static Context ctx(Context context) {
        return context != null ? context : AppConfig.appContext();
    }

    static synchronized PreferenceStore store(Context context, String name) {
        Context ctx = ctx(context);
        String key = name != null ? name : defaultName(ctx);
        PreferenceStore store = STORES.get(key);
        // A cached store is replaced only when it was built with another application context;
        // otherwise every call with this name returns the same instance.
        if (store == null || store.appContext != ctx.getApplicationContext()) {
            store = new PreferenceStore(ctx, key);
            STORES.put(key, store);
        }
        return store;
    }

    public static PreferenceStore getInstance() {
        return store(null, null);
    }

    public static PreferenceStore getInstance(Context context) {
        return store(context, null);
    }

    public static PreferenceStore getDefault() {
        return store(null, null);
    }

    public static PreferenceStore getDefault(Context context) {
        return store(context, null);
    }

    public static PreferenceStore getNamed(Context context, String name) {
        return store(context, name);
    }

    public static PreferenceStore getPreferences(String name) {
        return store(null, name);
    }

    /**
     * The observer's onChange runs whenever the key {@code path} of the default store (or of the
     * named store) changes.
     */
    public static void registerObserver(Context context, ContentObserver observer, String path) {
        registerObserver(context, observer, path, null);
    }

    public static void registerObserver(Context context, final ContentObserver observer, final String path, String prefsName) {
        // One new listener is created per call. SharedPreferences does not keep a strong reference
        // to its listeners, so the OBSERVERS list is what keeps this one reachable.
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (path == null || path.equals(key)) {
                    // dispatchChange posts to the observer's handler if it has one, else calls
                    // onChange directly; no Uri is passed.
                    observer.dispatchChange(false, null);
                }
            }
        };
        synchronized (OBSERVERS) {
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = OBSERVERS.get(observer);
            if (list == null) {
                list = new ArrayList<>();
                OBSERVERS.put(observer, list);
            }
            list.add(listener);
        }
        // Attached to the store of prefsName, where a null name means the default file.
        store(context, prefsName).prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> list;
        synchronized (OBSERVERS) {
            // Removing the entry first makes a second unregister for the same observer return at
            // once.
            list = OBSERVERS.remove(observer);
        }
        if (list == null) {
            return;
        }
        synchronized (PreferenceStore.class) {
            // The file each listener was attached to is not recorded, so every cached store is
            // tried; unregistering a listener that a file never had has no effect.
            for (PreferenceStore store : STORES.values()) {
                for (SharedPreferences.OnSharedPreferenceChangeListener l : list) {
                    store.prefs.unregisterOnSharedPreferenceChangeListener(l);
                }
            }
        }
    }

    public static void removeWithContext(Context context, String key) {
        store(context, null).remove(key);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Removes the value: the key when it holds exactly this value, else the value's entries when
     * the key holds a list.
     */
    public synchronized void remove(String key, String value) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return;
        }
        if (stored.equals(value)) {
            remove(key);
            return;
        }
        // getList turns text that is not a JSON array into a one-item list, so a plain string that
        // differs from value is left unchanged.
        List<String> list = getList(key);
        // Drops every equal entry: ["a","b","a"] minus "a" is stored as ["b"].
        if (list.removeAll(java.util.Collections.singleton(value))) {
            putList(key, list);
        }
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // The ...Value forms read and write the same keys as the plain forms.

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public float getFloatValue(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void putBooleanValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    public void putLongValue(String key, long value) {
        putLong(key, value);
    }

    public void putFloatValue(String key, float value) {
        putFloat(key, value);
    }

    public void putStringValue(String key, String value) {
        putString(key, value);
    }

    /** Adds one to the int under key (0 when absent) and returns the new count. */
    public synchronized int increment(String key) {
        // Synchronized, so two increments on this instance cannot read the same old value. apply()
        // makes the new count visible to the next getInt at once; for an absent key, 0 + 1 is
        // stored and 1 is returned.
        int value = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, value).apply();
        return value;
    }

    /** Runs the task while the count under key is below max, counting each run. */
    public void runWithCount(Runnable task, String key, int max) {
        // The count goes up before the task runs, so a task that throws still uses up one run;
        // with max 3 the task runs on the first three calls and is skipped on every later one.
        if (prefs.getInt(key, 0) < max) {
            increment(key);
            task.run();
        }
    }

    /** A string list, kept as a JSON array under key; empty when absent. */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        String raw = prefs.getString(key, null);
        // An absent or empty value yields a new mutable list, so callers can add to it and write
        // it back.
        if (raw == null || raw.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not strings come back in their text form.
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array is kept as a single-element list, so a value written
            // with putString still reads back.
            list.add(raw);
        }
        return list;
    }

    public List<String> getStringList(String key) {
        return getList(key);
    }

    public void putList(String key, List<String> values) {
        // A null list is stored as "[]", which getList reads back as empty.
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Iterator<String> it = values.iterator(); it.hasNext(); ) {
                array.put(it.next());
            }
        }
        putString(key, array.toString());
    }

    public void putStringList(String key, List<String> values) {
        putList(key, values);
    }

    /**
     * Synchronized, so concurrent adds on this instance cannot both start from the same old list
     * and lose an entry; duplicates are kept.
     */
    public synchronized void addToList(String key, String value) {
        List<String> list = getList(key);
        list.add(value);
        putList(key, list);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public static PreferenceStore get(Context context) {
        return store(context, null);
    }

    public static PreferenceStore of(Context context) {
        return store(context, null);
    }

    /** A string map, kept as a JSON object under key; null when absent. */
    public Map<String, String> getMap(String key) {
        String raw = prefs.getString(key, null);
        // Unlike getList, an absent key gives null rather than an empty map, and an unparseable
        // value also gives null.
        if (raw == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            org.json.JSONObject object = new org.json.JSONObject(raw);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String k = it.next();
                // Every value is read back as a string through optString, whatever JSON type it
                // had.
                map.put(k, object.optString(k));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }

    /** Stores the map as a JSON object; a null map removes the key. */
    public void putMap(String key, Map<String, String> map) {
        if (map == null) {
            remove(key);
            return;
        }
        putString(key, new org.json.JSONObject(map).toString());
    }

    public void saveMap(String key, Map<String, String> map) {
        putMap(key, map);
    }

    /** Runs the task the first time only (runWithCount with a maximum of one). */
    public void doOnce(Runnable task, String key) {
        runWithCount(task, key, 1);
    }

    public int incrementAndGetInt(String key) {
        return increment(key);
    }

    /** The store of the named preferences file (getPreferences). */
    public static PreferenceStore getInstance(String name) {
        return getPreferences(name);
    }

    /** Runs the task at most max times over the app's life (runWithCount). */
    public void doLimitedTimes(Runnable task, String key, int max) {
        runWithCount(task, key, max);
    }
}
