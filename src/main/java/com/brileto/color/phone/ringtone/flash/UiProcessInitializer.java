package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

/**
 * Start-up shared by the processes that show UI (main, customize, emoji, zmoji): remembers the
 * Application and routes the screen on/off broadcasts of this process (ScreenBroadcastRouter),
 * which the per-minute time tick depends on.
 */
public class UiProcessInitializer {

    private static volatile Application application;

    public static void init(Application app) {
        application = app;
        ScreenBroadcastRouter.register();
    }

    public static boolean isUiProcess() {
        return application != null;
    }
}
