package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

/**
 * Tells the notification cleaner's screens that the stored notifications or the unblock list
 * changed, so they reload.
 */
public class NotificationCleanerHelper {

    public static void refresh() {
        Context context = AppContextHolder2.getContext();
        context.getContentResolver().notifyChange(NotificationCleanerProvider.getNotificationUri(context), null);
        context.getContentResolver().notifyChange(NotificationCleanerProvider.getUnblockListUri(context), null);
    }
}
