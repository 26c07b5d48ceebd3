/*
 * Holds the Application passed to init in a static field and hands it out as a Context and as a
 * private SharedPreferences file. getContext throws until init has run. init acts only on its
 * first call; later calls, even with other listeners, are ignored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ServiceContext {

    private static Application application;

    public static Context getContext() {
        if (application == null) {
            throw new RuntimeException("Please call AcbService.initialize() before use any function.");
        }
        return application;
    }

    /**
     * The listeners run synchronously in the given order, after SessionTracker and
     * CountryDetector2 are set up with the same Application.
     */
    public static void init(Application app, Initializer.Listener... codes) {
        if (application == null) {
            application = app;
            SessionTracker.getInstance().register(app);
            CountryDetector2.getInstance().init(app);
            for (Initializer.Listener code : codes) {
                code.onInitialized(app);
            }
        }
    }

    public static SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("AcbService", Context.MODE_PRIVATE);
    }
}
