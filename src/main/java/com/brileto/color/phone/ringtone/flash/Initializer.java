/*
 * Hands the Application and any Listener callbacks to ServiceContext.init.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;

public class Initializer {
    public static void initialize(Application app, Listener... init) {
        ServiceContext.init(app, init);
    }

    /**
     * Callback that receives a Context once initialization is done.
     */
    public interface Listener {
        void onInitialized(Context context);
    }
}
