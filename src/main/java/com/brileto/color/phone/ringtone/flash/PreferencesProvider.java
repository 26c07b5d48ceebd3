/*
 * Holds a PreferenceStore and forwards every read and write to it. The shared instance has its
 * storage reassigned to the default store for the given context on every getInstance call, so the
 * most recent call's context decides which store it uses. createNamed instead builds a separate
 * instance bound to a named store, never the shared one. Observer registration is static and
 * always uses the app context from AppContextHolder2.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;

@TargetApi(9)
public class PreferencesProvider {
    /**
     * Null until getInstance or createNamed sets it; any getter or setter called before that fails
     * with a NullPointerException.
     */
    private PreferenceStore storage;

    /**
     * Private so instances come only from the holder or from createNamed.
     */
    private PreferencesProvider() {
    }

    static class InstanceHolder {
        private static final PreferencesProvider INSTANCE = new PreferencesProvider();

        InstanceHolder() {
        }
    }

    /**
     * Uses the application context held by AppContextHolder2, which must already be set.
     */
    public static PreferencesProvider getInstance() {
        initStorage(AppContextHolder2.getContext());
        return InstanceHolder.INSTANCE;
    }

    public static PreferencesProvider getInstance(Context context) {
        initStorage(context);
        return InstanceHolder.INSTANCE;
    }

    /**
     * Locks on the singleton itself so concurrent getInstance calls assign storage one at a time.
     */
    private static void initStorage(Context context) {
        synchronized (InstanceHolder.INSTANCE) {
            InstanceHolder.INSTANCE.storage = PreferenceStore.getDefault(context);
        }
    }

    /**
     * Each call returns a new instance, so two calls with the same name give two providers over
     * whatever PreferenceStore.getNamed returns.
     */
    public static PreferencesProvider createNamed(Context context, String name) {
        PreferencesProvider prefs = new PreferencesProvider();
        prefs.storage = PreferenceStore.getNamed(context, name);
        return prefs;
    }

    /**
     * The path identifies what the observer watches; the overload below also narrows it to a named
     * store.
     */
    public static void registerObserver(ContentObserver observer, String path) {
        PreferenceStore.registerObserver(AppContextHolder2.getContext(), observer, path);
    }

    public static void registerObserver(ContentObserver observer, String path, String prefsName) {
        PreferenceStore.registerObserver(AppContextHolder2.getContext(), observer, path, prefsName);
    }

    public static void unregisterObserver(ContentObserver observer) {
        PreferenceStore.unregisterObserver(AppContextHolder2.getContext(), observer);
    }

    public boolean getBoolean(String key) {
        return this.storage.getBoolean(key);
    }

    public boolean contains(String key) {
        return this.storage.contains(key);
    }

    public void remove(String key) {
        this.storage.remove(key);
    }

    public int getInt(String key, int defaultValue) {
        return this.storage.getInt(key, defaultValue);
    }

    /**
     * Each get/getValue and put/putValue pair forwards to the same-named PreferenceStore method;
     * any difference between the two forms lies in that class.
     */
    public int getIntValue(String key, int defaultValue) {
        return this.storage.getIntValue(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.storage.getString(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return this.storage.getStringValue(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.storage.getLong(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return this.storage.getLongValue(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return this.storage.getFloat(key, defaultValue);
    }

    public float getFloatValue(String key, float defaultValue) {
        return this.storage.getFloatValue(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.storage.getBoolean(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return this.storage.getBooleanValue(key, defaultValue);
    }

    public void putString(String key, String value) {
        this.storage.putString(key, value);
    }

    public void putStringValue(String key, String value) {
        this.storage.putStringValue(key, value);
    }

    public void putInt(String key, int value) {
        this.storage.putInt(key, value);
    }

    public void putIntValue(String key, int value) {
        this.storage.putIntValue(key, value);
    }

    public void putLong(String key, long value) {
        this.storage.putLong(key, value);
    }

    public void putLongValue(String key, long value) {
        this.storage.putLongValue(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.storage.putBoolean(key, value);
    }

    public void putBooleanValue(String key, boolean value) {
        this.storage.putBooleanValue(key, value);
    }

    public void putFloat(String key, float value) {
        this.storage.putFloat(key, value);
    }

    public void putFloatValue(String key, float value) {
        this.storage.putFloatValue(key, value);
    }

    /**
     * Static, so it removes through the given context without touching either instance's storage.
     */
    public static void removeWithContext(Context context, String key) {
        PreferenceStore.removeWithContext(context, key);
    }
}
