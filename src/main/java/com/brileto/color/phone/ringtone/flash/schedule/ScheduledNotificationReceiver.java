/*
 * Receives broadcasts tagged with a job name and, for the consent-notification job, posts a
 * notification only while consent is not yet accepted. handleReceive reads the "job_tag" extra and
 * dispatches on it. showGdprNotification builds the notification around a pending intent from
 * IntentFactory, adds an action, posts it under a fixed id and then logs an analytics event.
 * GDPRNotificationWorker sends the broadcast that starts this path.
 */
package com.brileto.color.phone.ringtone.flash.schedule;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.ConsentManager;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.IntentFactory;
import com.brileto.color.phone.ringtone.flash.NotificationBuilderHelper;
import com.brileto.color.phone.ringtone.flash.NotificationHelper;
import com.brileto.color.phone.ringtone.flash.R;

public class ScheduledNotificationReceiver extends BaseBroadcastReceiver {

    @Override
    public void handleReceive(Context context, Intent intent) {
        // A null intent carries no tag, so there is nothing to dispatch.
        if (intent == null) {
            return;
        }

        String jobTag = intent.getStringExtra("job_tag");

        // Only one tag is handled; any other tag value passes through the switch with no effect.
        switch (jobTag) {

            case "job_value_gdpr_notification":
                // Consent is checked when the broadcast arrives, not when it was scheduled, so a
                // user who accepted in the meantime gets no notification.
                if (ConsentManager.getConsentState() != ConsentManager.ConsentState.ACCEPTED) {
                    showGdprNotification(context);
                }
                break;
        }
    }

    /**
     * Public and static so callers can post the notification directly, skipping the consent check
     * done in handleReceive.
     */
    public static void showGdprNotification(Context context) {
        PendingIntent pendingIntent = IntentFactory.getInstance().createIntent("action_gdpr", true, null);
        NotificationBuilderHelper.Builder builder = new NotificationBuilderHelper.Builder(context, NotificationHelper.channelId)
                .setSmallIcon(R.drawable.abz)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.bmi))
                .setContentText(context.getString(R.string.bmj))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        NotificationBuilderHelper.Action action = NotificationHelper.createAction(
                NotificationHelper.channelId, AppContextHolder2.getContext().getResources().getString(R.string.b6), AppContextHolder2.getContext().getResources().getString(R.string.b7));
        NotificationHelper.notify(10010, builder, action);
        // Logged only after notify returns, so an exception while building or posting means no
        // event.
        Analytics.logEvent("GDPR_Notification_Shown");
    }

}
