/*
 * Runs as a scheduled job that sends an explicit broadcast to ScheduledNotificationReceiver
 * carrying the consent-notification tag. The receiver then decides whether to show anything, so
 * this job reports success as soon as the broadcast is sent.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.schedule.ScheduledNotificationReceiver;

public class GDPRNotificationWorker extends BaseWorker {

    @Override
    public Result doWork() {
        Context context = AppContextHolder2.getContext();
        Intent intent = new Intent(context, ScheduledNotificationReceiver.class);
        // This value must match the case label in ScheduledNotificationReceiver.handleReceive, or
        // the broadcast does nothing.
        intent.putExtra("job_tag", "job_value_gdpr_notification");
        context.sendBroadcast(intent);

        return Result.SUCCESS;
    }

}
