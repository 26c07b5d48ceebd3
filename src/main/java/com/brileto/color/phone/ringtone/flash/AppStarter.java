package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

/**
 * Runs once per process when its first activity starts: the ad event log records the start.
 */
public final class AppStarter {
    private AppStarter() {
    }

    public static void start(Application application) {
        LogEventManager.getInstance().logSimpleEvent("app_start");
    }
}
