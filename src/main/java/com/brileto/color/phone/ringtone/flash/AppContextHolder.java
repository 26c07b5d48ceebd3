package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;

/**
 * Static holder of the application context under the names its callers use, and the names of
 * the app's shared preference files. AppContextHolder2 fills it when the Application attaches.
 */
public class AppContextHolder {

    public static final String PREFS_NAME = "launcher_prefs";
    public static final String PREF_NAME = PREFS_NAME;
    public static final String LAUNCHER_PREFS_NAME = "com.brileto.color.phone.ringtone.flash.prefs";

    public static Context context;
    public static Context appContext;
    public static Context applicationContext;
    public static Application application;

    static void init(Application app) {
        application = app;
        context = app;
        appContext = app;
        applicationContext = app;
    }

    public static Context getContext() {
        return context;
    }
}
