package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * The message assistant's side of the notification listener: which packages it takes over, how a
 * posted notification becomes a NotificationInfo, and cancelling the original once it is taken.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationFilter {

    private static NotificationListenerService listener;

    /** The connected notification listener, through which taken notifications are cancelled. */
    public static void attach(NotificationListenerService service) {
        listener = service;
    }

    public static boolean isSupportedPackage(String packageName) {
        return TextUtils.equals("com.facebook.orca", packageName)
                || TextUtils.equals("com.whatsapp", packageName)
                || TextUtils.equals(PackageConstants.PACKAGE_MESSAGES, packageName);
    }

    public static NotificationInfo toNotificationInfo(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationInfo info = new NotificationInfo(sbn.getPackageName(), sbn.getTag(), notification.number, notification);
        Bundle extras = notification.extras;
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            info.title = title == null ? null : title.toString();
            info.text = text == null ? null : text.toString();
        }
        if (info.text == null && notification.tickerText != null) {
            info.text = notification.tickerText.toString();
        }
        info.category = NotificationExtras.getCategory(notification);
        return info;
    }

    /** Removes the original notification from the status bar; nothing without a listener. */
    public static void cancel(StatusBarNotification sbn) {
        NotificationListenerService service = listener;
        if (service == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                service.cancelNotification(sbn.getKey());
            } else {
                service.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (SecurityException e) {
            Logger.debug("NotificationFilter", "cancel failed: " + e.getMessage());
        }
    }
}
