/*
 * Fires a delayed broadcast to NotificationReceiver for one notification id, and keeps a static
 * map from notification ids to scheduled work ids so the work can be cancelled. A caller schedules
 * the work and registers it with trackWork. cancelPendingWork cancels and forgets it, and doWork
 * forgets it once the work runs. trackWork must be called after scheduling, or cancelPendingWork
 * finds no id to cancel.
 */
package com.brileto.color.phone.ringtone.flash.schedule.workmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.BaseWorker;
import com.brileto.color.phone.ringtone.flash.IntentFactory;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.WorkScheduler;
import com.brileto.color.phone.ringtone.flash.notification.NotificationReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NotificationCleanWorker extends BaseWorker {

    /**
     * Synchronized because the scheduling and cancelling callers and the worker thread all reach
     * it. Keys are notification ids and values are work request ids.
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, UUID> pendingUuids = Collections.synchronizedMap(new HashMap<>(4));

    @Override
    public Result doWork() {
        // -1 is the default when the key is absent, so missing input fails the job; a real
        // notification id of -1 would also be rejected.
        int data = getInputData().getInt("data_key_notification_id", -1);
        if (data == -1) {
            return Result.FAILURE;
        }

        // The work is running now and can no longer be cancelled, so its entry is dropped before
        // the broadcast.
        pendingUuids.remove(data);

        Context context = AppContextHolder2.getContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("action_boost_plus_longtime_no_clear");
        intent.putExtra("auto_collapse", false);
        intent.putExtra("notification_id", data);
        // The data URI is built from the same id that goes in the extra.
        intent.setData(IntentFactory.createUri(data));
        context.sendBroadcast(intent);
        return Result.SUCCESS;
    }


    /**
     * For an unknown id nothing is cancelled and the remove does nothing, so repeated calls are
     * harmless.
     */
    public static void cancelPendingWork(int notificationId) {
        UUID uuid = pendingUuids.get(notificationId);
        if (uuid != null) {
            WorkScheduler.getInstance().cancelWorkById(uuid);
        }
        pendingUuids.remove(notificationId);
    }

    /**
     * A second call for the same id replaces the earlier UUID, and the earlier job can then no
     * longer be cancelled through cancelPendingWork.
     */
    public static void trackWork(int notificationId, UUID uuid) {
        pendingUuids.put(notificationId, uuid);
    }

}
