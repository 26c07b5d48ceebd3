/*
 * Reports whether the app is debuggable, read from its ApplicationInfo flags once per process and
 * then cached.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DebugCheck {
    private static Boolean debuggable = null;
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The first caller's context decides the answer, and later contexts are ignored. A context is
     * only needed on that first call.
     */
    public static boolean isDebuggable(Context context) {
        if(debuggable != null) {
            return debuggable.booleanValue();
        } else {
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            debuggable = Boolean.valueOf((context.getApplicationInfo().flags & 2) != 0);
            return debuggable.booleanValue();
        }
    }

}
