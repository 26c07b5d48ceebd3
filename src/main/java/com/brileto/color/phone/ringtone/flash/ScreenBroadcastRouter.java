package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.content.IntentFilter;

public class ScreenBroadcastRouter {

    private static final String TAG = ScreenBroadcastRouter.class.getSimpleName();

    private static boolean enabled;

    public static void register() {
        enabled = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Priority 1000 ranks this receiver ahead of lower-priority receivers registered for the
        // same actions.
        filter.setPriority(1000);

        // Re-sends each screen off or on event as a new unordered broadcast with a custom action,
        // and posts it on the in-process bus ("screen_off"/"screen_on", ScreenStateManager's
        // events). Any other action is ignored.
        ReceiverRegistry.registerReceiver(AppContext2.getContext(), (context, intent) -> {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppContext2.getContext().sendBroadcast(new Intent("unordered_screen_off"));
                EventBus.post("screen_off");
                Logger.log(TAG,"Route broadcast SCREEN_OFF");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppContext2.getContext().sendBroadcast(new Intent("unordered_screen_on"));
                EventBus.post("screen_on");
                Logger.log(TAG,"Route broadcast SCREEN_ON");
            }
        },filter);
    }

    /** True once register has run in this process. */
    public static boolean isEnabled() {
        return enabled;
    }
}
