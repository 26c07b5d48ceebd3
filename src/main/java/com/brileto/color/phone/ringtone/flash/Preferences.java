/*
 * Keeps its own cache of Preferences objects per file name, apart from PreferenceStore's STORES,
 * so one file can have an object here and another there. Both read the same underlying
 * SharedPreferences, which Android caches per file name within a process. A null context falls
 * back to AppConfig.appContext(), and a null name means the default file.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link PreferenceStore} under another name: the default store or a named one.
 */
public class Preferences extends PreferenceStore {
    private static final Map<String, Preferences> INSTANCES = new HashMap<>();

    private Preferences(Context context, String name) {
        super(context, name);
    }

    private static synchronized Preferences named(Context context, String name) {
        Context ctx = context != null ? context : AppConfig.appContext();
        String key = name != null ? name : defaultName(ctx);
        Preferences prefs = INSTANCES.get(key);
        // As in PreferenceStore.store, the cached object is rebuilt when it was made with another
        // application context.
        if (prefs == null || prefs.appContext != ctx.getApplicationContext()) {
            prefs = new Preferences(ctx, key);
            INSTANCES.put(key, prefs);
        }
        return prefs;
    }

    public static Preferences getInstance() {
        return named(null, null);
    }

    public static Preferences getInstance(Context context) {
        return named(context, null);
    }

    public static Preferences getDefault() {
        return named(null, null);
    }

    public static Preferences get(String name) {
        return named(null, name);
    }

    public static Preferences createNamed(Context context, String name) {
        return named(context, name);
    }
}
