package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

/**
 * Start-up shared by the processes that show UI (main, customize, emoji, zmoji): remembers the
 * Application and that this process shows UI.
 */
public class UiProcessInitializer {

    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isUiProcess() {
        return application != null;
    }
}
