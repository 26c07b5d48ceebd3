/*
 * Synchronized wrapper around one SharedPreferences file per name. getInstance keeps one store per
 * file name in a static map, mapping blank names to "LibFeast". Each typed getter and putter
 * passes straight through to that file. Writes go through apply(), so later reads in the process
 * see them at once while the disk write happens in the background.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PrefsStore {

    private SharedPreferences preferences;
    /**
     * Shared by all callers; entries last for the life of the process.
     */
    private static Map<String, PrefsStore> instances = new HashMap<String, PrefsStore>();

    public static synchronized PrefsStore getInstance(Context context, String sharePreferenceName) {
        // Null, empty and whitespace-only names all share the "LibFeast" file.
        if (PrefsStore.isBlank(sharePreferenceName)) {
            sharePreferenceName = "LibFeast";
        }
        PrefsStore instance = instances.get(sharePreferenceName);
        // Only the first call for a name uses its context; later calls return the cached store
        // whatever context they pass.
        if (instance == null) {
            instance = new PrefsStore(context, sharePreferenceName);
            instances.put(sharePreferenceName, instance);
        }
        return instance;
    }

    private PrefsStore(Context context, String sharePreferenceName) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
    }

    public synchronized void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public synchronized String getString(String key) {
        // Missing keys read as an empty string, not null.
        return getString(key, "");
    }

    public synchronized String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public synchronized int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public synchronized long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public synchronized void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public synchronized float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public synchronized void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public synchronized Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public synchronized boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Returns true for null, for "" and for strings of only whitespace such as " \t". A string
     * such as " a" returns false at its second character.
     */
    private static synchronized boolean isBlank(String string) {
        if (string != null) {
            for (int i = 0, n = string.length(); i < n; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
