// Stands in for the outside device SDK's com.tormerio.device.permanent.PermanentService: the app's
// keep-alive service. It goes to the foreground only when the config gives a notification.
package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PermanentService extends Service {

    public interface NotificationConfig {
        Notification getNotification();

        int getNotificationId();

        void onServiceStart();
    }

    private static NotificationConfig notificationConfig;

    public static void setNotificationConfig(NotificationConfig config) {
        notificationConfig = config;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationConfig config = notificationConfig;
        if (config != null) {
            Notification notification = config.getNotification();
            if (notification != null) {
                startForeground(config.getNotificationId(), notification);
            }
            config.onServiceStart();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
