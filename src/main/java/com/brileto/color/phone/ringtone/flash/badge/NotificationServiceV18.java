package com.brileto.color.phone.ringtone.flash.badge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.MessageAssistant;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper2;
import com.brileto.color.phone.ringtone.flash.NotificationFilter;
import com.brileto.color.phone.ringtone.flash.NotificationInfo;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationSettingActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

/**
 * The app's notification listener (API 18+), which Android binds once the user grants notification
 * access.
 */
public class NotificationServiceV18 extends NotificationListenerService {
    public static final String TAG = "NotificationServiceV18";

    /**
     * Disables and re-enables this service's component, so that Android binds the listener again
     * (it does not rebind a listener that was killed).
     */
    public static void toggleService() {
        Context context = AppContextHolder2.getContext();
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, NotificationServiceV18.class);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Opens the system's notification access settings; the result comes back with requestCode. */
    public static void requestNotificationAccess(Activity activity, int requestCode) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onListenerConnected() {
        // The message assistant cancels the notifications it takes over through this listener.
        NotificationFilter.attach(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Chat and SMS notifications go to the message assistant (floating ball or message alert).
        if (MessageAssistant.isInitialized()) {
            MessageAssistant.getInstance().onNotificationPosted(sbn);
        }
        // With the notification cleaner on, other apps' notifications are blocked: stored for the
        // blocked list (NotificationBlockedActivity) and cancelled.
        if (NotificationCleanerHelper2.canUseNotificationCleaner()) {
            blockNotification(sbn);
        }
    }

    /**
     * Stores and cancels a notification, unless it is this app's, one the user cannot clear, or,
     * while the ignore list is on, one of an app on the unblock list.
     */
    private void blockNotification(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        if (getPackageName().equals(packageName) || !sbn.isClearable()
                || (NotificationSettingActivity.isIgnoreListEnabled(this) && isUnblocked(packageName))) {
            return;
        }
        NotificationInfo info = NotificationFilter.toNotificationInfo(sbn);
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("title", info.title);
        values.put("text", info.text);
        values.put("post_time", sbn.getPostTime());
        getContentResolver().insert(NotificationCleanerProvider.getNotificationUri(this), values);
        cancelNotification(sbn.getKey());
    }

    private boolean isUnblocked(String packageName) {
        Cursor cursor = getContentResolver().query(NotificationCleanerProvider.getUnblockListUri(this),
                new String[]{"package_name"}, "package_name=?", new String[]{packageName}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
