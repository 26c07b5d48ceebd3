package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Start of the ad SDK in the process: debug logging (and the SDK's debug-only checks and test
 * modes) follow the app's debuggable flag.
 */
public final class AdSdk {
    private AdSdk() {
    }

    public static void init(Application application) {
        AdLogger.setDebug((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
