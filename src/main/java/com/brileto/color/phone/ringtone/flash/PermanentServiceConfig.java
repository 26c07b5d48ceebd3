package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

import com.tormerio.device.permanent.PermanentService;

/**
 * Configures and starts the keep-alive service. applyConfig keeps the switches and the
 * notification config and starts the service when it is enabled (the first switch);
 * validateConfig starts it again if it should run.
 */
public class PermanentServiceConfig {

    private static boolean[] switches = new boolean[0];
    private static PermanentService.NotificationConfig notificationConfig;

    public static void applyConfig(boolean enabled, boolean s2, boolean s3, boolean s4, boolean s5,
                                   boolean s6, boolean s7, boolean s8, Object extra,
                                   PermanentService.NotificationConfig config) {
        switches = new boolean[]{enabled, s2, s3, s4, s5, s6, s7, s8};
        notificationConfig = config;
        PermanentService.setNotificationConfig(config);
        validateConfig();
    }

    public static void validateConfig() {
        if (switches.length == 0 || !switches[0]) {
            return;
        }
        Context context = AppContextHolder2.getContext();
        try {
            context.startService(new Intent(context, PermanentService.class));
        } catch (RuntimeException e) {
            // Background start limits: the service starts with the next foreground launch.
        }
    }
}
