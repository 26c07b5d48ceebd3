/*
 * Wraps channel descriptions and posting. createChannel and createAction build the same Action.
 * notify gets the system NotificationManager, creates or updates the channel when an Action is
 * given on API 26+, and then posts the built notification under the caller's id.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts notifications in their channel, creating the channel first where the system has them
 * (API 26+).
 */
public class NotificationHelper {
    public static final String defaultChannelId = "launcher_default";
    public static final String channelId = "launcher_notice";

    public static NotificationBuilderHelper.Action createChannel(String channelId, CharSequence name, String description) {
        return new NotificationBuilderHelper.Action(channelId, name, description);
    }

    /**
     * Same result as createChannel; it just delegates to it.
     */
    public static NotificationBuilderHelper.Action createAction(String channelId, CharSequence name, String description) {
        return createChannel(channelId, name, description);
    }

    /**
     * Reposting with the same id replaces the notification already shown under that id. Recreating
     * a channel with an existing id only updates its name and description.
     */
    public static void notify(int id, NotificationBuilderHelper.Builder builder, NotificationBuilderHelper.Action channel) {
        Context context = AppConfig.appContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager the notification is silently dropped.
        if (manager == null) {
            return;
        }
        // With a null channel nothing is created. The notification then uses whatever channel id
        // the builder already carries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
            NotificationChannel notificationChannel = new NotificationChannel(channel.channelId, channel.name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channel.description);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(id, builder.build());
    }
}
