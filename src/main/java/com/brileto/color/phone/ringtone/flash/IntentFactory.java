package com.brileto.color.phone.ringtone.flash;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brileto.color.phone.ringtone.flash.notification.NotificationReceiver;

/**
 * Builds the intents of the app's notifications: a tap (or a swipe) sends the notification's
 * action to the app's NotificationReceiver, with "auto_collapse" telling whether the notification
 * shade closes; a modifier adds the notification's own extras.
 */
public class IntentFactory {

    /** Adds a notification's extras to its intent. */
    public interface IntentModifier {
        void modify(Intent intent);
    }

    private static final IntentFactory INSTANCE = new IntentFactory();
    private int requestCode;

    public static IntentFactory getInstance() {
        return INSTANCE;
    }

    /** A data URI naming a notification id, so intents of different notifications stay apart. */
    public static Uri createUri(int notificationId) {
        return Uri.parse("notification://" + notificationId);
    }

    public PendingIntent getPendingIntent(String action, boolean autoCollapse, IntentModifier modifier) {
        Context context = AppContextHolder2.getContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        intent.putExtra("auto_collapse", autoCollapse);
        if (modifier != null) {
            modifier.modify(intent);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, requestCode++, intent, flags);
    }

    public PendingIntent createIntent(String action, boolean autoCollapse, IntentModifier modifier) {
        return getPendingIntent(action, autoCollapse, modifier);
    }

    /** The battery changed: posted as the event "battery_changed". */
    public void onBatteryChanged() {
        EventBus.post("battery_changed");
    }

    /** The notification of the id has done its job (e.g. the access it asked for is granted): it is removed. */
    public void sendEvent(int notificationId) {
        NotificationManager manager = (NotificationManager) AppContextHolder2.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
