/*
 * Posts, updates and removes a single notification, and remembers in one flag whether the user
 * tapped or swiped it during the current charge. Battery updates call onCharging, which posts
 * nothing while the flag is set or while ChargingReportManager disallows it. onUnplugged clears
 * the flag, so the next charge can post again. Both notification actions are broadcasts built by
 * broadcast(), which differ only by action.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brileto.color.phone.ringtone.flash.battery.BatteryActivity;
import com.tormerio.chargingreport.notification.ChargingReportNotificationReceiver;

/**
 * The charging report notification: while the phone charges it shows the battery level and the
 * time to full (ChargingReportManager decides when). Its tap and its swipe-away come back through
 * ChargingReportNotificationReceiver to handleIntent: a tap opens the battery screen, and either
 * keeps the notification away until the phone is unplugged.
 */
public class ChargingNotificationHandler {

    public static final String ACTION_CLICK = "com.tormerio.chargingreport.notification.ACTION_CLICK";
    public static final String ACTION_DELETE = "com.tormerio.chargingreport.notification.ACTION_DELETE";
    /**
     * Posting and cancelling use this same id, so each onCharging replaces the previous
     * notification instead of adding one.
     */
    public static final int NOTIFICATION_ID = 20170;
    static final String CHANNEL_ID = "charging_report";

    /**
     * Created lazily. The dismissed flag is not saved, so it is false again in a new process.
     */
    private static ChargingNotificationHandler instance;

    /** Tapped or swiped away during this charge. */
    private boolean dismissed;

    public static synchronized ChargingNotificationHandler getInstance() {
        if (instance == null) {
            instance = new ChargingNotificationHandler();
        }
        return instance;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = AppContextHolder2.getContext();
        if (ACTION_CLICK.equals(intent.getAction())) {
            dismissed = true;
            // A tap removes the notification here; a swipe needs no cancel because the user
            // already removed it.
            cancel(context);
            logEvent("ChargingReport_Notification_Clicked");
            Intent open = new Intent(context, BatteryActivity.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else if (ACTION_DELETE.equals(intent.getAction())) {
            dismissed = true;
            logEvent("ChargingReport_Notification_Deleted");
        }
    }

    void onCharging(Context context, int level) {
        // Checked first, so a dismissed or disallowed charge does no work at all.
        if (dismissed || !ChargingReportManager.getInstance().isNotificationAllowed()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not duplicate it. Low
            // importance means no sound.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.tools_charging_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Example: 95 minutes gives 1 hour and 35 minutes as format arguments. A full battery
        // (level 100 or more) takes precedence. Zero or -1 minutes fall back to the generic text.
        int minutes = BatteryMonitor2.getInstance().isCharging() ? BatteryMonitor2.getInstance().getRemainingMinutes() : -1;
        String text = level >= 100 ? context.getString(R.string.tools_charging_notification_full)
                : minutes > 0 ? context.getString(R.string.tools_charging_notification_full_in, minutes / 60, minutes % 60)
                : context.getString(R.string.tools_charging_notification_text);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(context.getString(R.string.tools_charging_notification_title, level))
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setContentIntent(broadcast(context, ACTION_CLICK))
                .setDeleteIntent(broadcast(context, ACTION_DELETE));
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    void onUnplugged(Context context) {
        // Cleared before cancelling, so battery updates in the next charge post again.
        dismissed = false;
        cancel(context);
    }

    private void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(context, ChargingReportNotificationReceiver.class).setAction(action);
        // Request code 0 is shared, but the click and delete intents differ by action, so their
        // PendingIntents are kept apart. FLAG_IMMUTABLE exists only from API 23, hence the version
        // check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    private static void logEvent(String event) {
        // Events are dropped while no listener is set.
        ChargingReportListener listener = ChargingReportManager.getInstance().getListener();
        if (listener != null) {
            listener.logEvent(event, false);
        }
    }
}
