package com.brileto.color.phone.ringtone.flash.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;

/**
 * Posts the app's scheduled reminders. "action_boost_plus_longtime_no_clear" (sent by the boost
 * reminder work) posts the "long time no boost" notification under the given notification id;
 * tapping it opens the boost. The other notifications' actions (IntentFactory sends them here,
 * such as the data-usage notification's "action_gdpr") open the screen the manifest routes the
 * action to, with the notification's extras.
 */
public class NotificationReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "tools_boost_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (!"action_boost_plus_longtime_no_clear".equals(intent.getAction())) {
            Intent screen = new Intent(intent.getAction()).setPackage(context.getPackageName());
            if (intent.getExtras() != null) {
                screen.putExtras(intent.getExtras());
            }
            if (context.getPackageManager().resolveActivity(screen, 0) != null) {
                screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(screen);
            }
            return;
        }
        int id = intent.getIntExtra("notification_id", -1);
        if (id == -1) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.tools_boost_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, BoostActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, flags);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.tools_boost_reminder_title))
                .setContentText(context.getString(R.string.tools_boost_reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(id, builder.build());
    }
}
