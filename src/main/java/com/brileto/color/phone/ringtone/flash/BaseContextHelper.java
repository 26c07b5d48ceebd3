package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

/**
 * Remembers the Application once its base context is attached, for code that runs before
 * onCreate.
 */
public class BaseContextHelper {

    private static Application application;

    public static void attach(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
