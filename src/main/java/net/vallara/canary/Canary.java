package net.vallara.canary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records which ad SDK version (and its build time) this install runs, and the version it ran
 * before, in the "acb_canary" preferences.
 */
public final class Canary {
    private static String previousVersion = "";

    private Canary() {
    }

    public static void install(Application application, String version, long buildTime) {
        SharedPreferences prefs = application.getSharedPreferences("acb_canary", Context.MODE_PRIVATE);
        previousVersion = prefs.getString("version", "");
        prefs.edit().putString("version", version).putLong("build_time", buildTime).apply();
    }

    public static String getPreviousVersion() {
        return previousVersion;
    }
}
