/*
 * Like Preferences, keeps one instance per file name in its own cache, but it always takes the
 * context from AppConfig.appContext(). The Context parameters of getInstance, get and getStore are
 * ignored, and each of these returns the store for the default file. Counters and lists use the
 * inherited PreferenceStore methods on the same SharedPreferences file.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link PreferenceStore} under the name most feature code uses.
 */
public class Preferences2 extends PreferenceStore {
    private static final Map<String, Preferences2> INSTANCES = new HashMap<>();

    private Preferences2(Context context, String name) {
        super(context, name);
    }

    private static synchronized Preferences2 named(String name) {
        // AppConfig.appContext() must be non-null here, since defaultName and the comparison below
        // both dereference it.
        Context ctx = AppConfig.appContext();
        String key = name != null ? name : defaultName(ctx);
        Preferences2 prefs = INSTANCES.get(key);
        // Rebuilt when the cached instance was made with another application context; otherwise
        // every call with this name returns the same object.
        if (prefs == null || prefs.appContext != ctx.getApplicationContext()) {
            prefs = new Preferences2(ctx, key);
            INSTANCES.put(key, prefs);
        }
        return prefs;
    }

    public static Preferences2 getInstance() {
        return named(null);
    }

    public static Preferences2 getInstance(String name) {
        return named(name);
    }

    public static Preferences2 getDefault() {
        return named(null);
    }

    public static Preferences2 getPrefs(String name) {
        return named(name);
    }

    public static Preferences2 getPreferences(String name) {
        return named(name);
    }

    public static Preferences2 getInstance(Context context) {
        // The context argument does not decide anything; the default file of the AppConfig context
        // is returned.
        return named(null);
    }

    public static Preferences2 get(Context context) {
        return named(null);
    }

    public static Preferences2 getStore(Context context) {
        return named(null);
    }


    /** Runs the task the first time only: runWithCount with a maximum of one. */
    public void runOnce(Runnable task, String key) {
        runWithCount(task, key, 1);
    }
}
