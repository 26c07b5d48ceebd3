/*
 * Owns the process's WorkManager and schedules the app's background jobs: feature icon updates,
 * theme badge checks, notification cleanup and a GDPR notification. WorkManager accepts only one
 * initialization per process, and the singleton constructor makes that call with a custom
 * configuration. Per-worker booleans in preferences, keyed by a fixed prefix plus a name, let
 * initWorkers schedule the theme badge work only once per install. Most one-time jobs are enqueued
 * as unique work with REPLACE, so scheduling the same name again replaces the pending job instead
 * of adding one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.brileto.color.phone.ringtone.flash.schedule.workmanager.GDPRNotificationWorker;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.NotificationCleanWorker;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.UpdateFeatureIconWorker;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.UpdateThemeBadgeDelayWorker;
import com.brileto.color.phone.ringtone.flash.schedule.workmanager.UpdateThemeBadgeWorker;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    private WorkManager mWorkManager;
    private static WorkScheduler instance;
    private PreferenceStore prefs;

    /**
     * Double-checked creation under the class lock keeps the constructor, and so
     * WorkManager.initialize, to a single call.
     */
    public static WorkScheduler getInstance() {
        if (instance == null) {
            synchronized (WorkScheduler.class) {
                if (instance == null) {
                    instance = new WorkScheduler();
                }
            }
        }
        return instance;
    }

    private WorkScheduler() {
        // Caps the number of jobs handed to the system scheduler at 50.
        Configuration config = new Configuration.Builder()
                .setMaxSchedulerLimit(50)
                .build();
        WorkManager.initialize(AppContextHolder2.getAppContext(), config);
        mWorkManager = WorkManager.getInstance();

        prefs = PreferenceStore.getDefault();
    }

    public void setWorkerEnabled(String workerName) {
        prefs.putBoolean("work_manager_worker_" + workerName, true);
    }

    public boolean isWorkerEnabled(String workerName) {
        return prefs.getBoolean("work_manager_worker_" + workerName, false);
    }

    /**
     * Deleting the key makes isWorkerEnabled fall back to false.
     */
    public void removeWorkerFlag(String workerName) {
        prefs.remove("work_manager_worker_" + workerName);
    }


    public void scheduleFeatureIconUpdate(ComponentName component, String workerTag, String iconUrl, long delay) {
        Data data = new Data.Builder()
                .putString("feature_Icon_url", iconUrl)
                .putString("feature_package_name", component.getPackageName())
                .putString("feature_class_name", component.getClassName())
                .putString("key_worker_name", workerTag)
                .build();

        OneTimeWorkRequest mWorkRequest = new WorkRequestBuilder(UpdateFeatureIconWorker.class)
                .setRepeatInterval(delay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .buildOneTimeRequest();

        // Each worker tag gets its own unique name. Scheduling the same tag twice leaves only the
        // second request pending, while different tags run independently.
        mWorkManager.beginUniqueWork("update_feature_icon_" + workerTag,
                ExistingWorkPolicy.REPLACE, mWorkRequest).enqueue();
    }

    public void scheduleThemeBadgeUpdate() {
        PeriodicWorkRequest mPeriodicWorkRequest = new WorkRequestBuilder(UpdateThemeBadgeWorker.class)
                .setPeriodicInterval(1L, TimeUnit.DAYS)
                .setTag("worker_init_tag")
                .buildPeriodicRequest();

        // Enqueued without a unique name, so each call adds another daily request; initWorkers'
        // flag keeps this to one call per install.
        mWorkManager.enqueue(mPeriodicWorkRequest);
    }


    public void initWorkers() {
        // Runs once per install: the flag is set before scheduling, and any unique work under the
        // same name is cancelled first.
        if (!isWorkerEnabled("worker_init_tag")) {
            setWorkerEnabled("worker_init_tag");
            cancelUniqueWork("worker_init_tag");
            scheduleThemeBadgeCheck();
        }
    }


    public void cancelUniqueWork(String workName) {
        mWorkManager.cancelUniqueWork(workName);
    }

    public void cancelWorkById(UUID workId) {
        mWorkManager.cancelWorkById(workId);
    }
    /**
     * cancel old notification worker and enqueue a new work after the delay
     *
     * @param notificationId id of the notification
     * @param delay          delay time in milliseconds
     */
    public void scheduleNotificationClean(int notificationId, long delay) {
        // Cancels the request previously tracked for this notification id, so the new request
        // takes over from the old one.
        NotificationCleanWorker.cancelPendingWork(notificationId);

        Data data = new Data.Builder()
                .putInt("data_key_notification_id", notificationId)
                .build();

        OneTimeWorkRequest mWorkRequest = new WorkRequestBuilder(NotificationCleanWorker.class)
                .setRepeatInterval(delay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .buildOneTimeRequest();

        // The request id is recorded before enqueueing. The unique name is notification plus the
        // id, for example notification7 for id 7, and REPLACE drops any job still queued under it.
        NotificationCleanWorker.trackWork(notificationId, mWorkRequest.getId());
        mWorkManager.beginUniqueWork("notification" + notificationId,
                ExistingWorkPolicy.REPLACE, mWorkRequest).enqueue();
    }

    /**
     * enqueue a new work after delay time to show notification
     *
     * @param delay time to show the notification in milliseconds
     */
    public void scheduleGdprNotification(long delay) {
        OneTimeWorkRequest localWorkRequest = new WorkRequestBuilder(GDPRNotificationWorker.class)
                .setRepeatInterval(delay, TimeUnit.MILLISECONDS)
                .buildOneTimeRequest();
        // A new call replaces any pending GDPR notification job, which restarts its delay.
        mWorkManager.beginUniqueWork("GDPR_NOTIFICATION",
                ExistingWorkPolicy.REPLACE, localWorkRequest).enqueue();
    }


    private void scheduleDelayedThemeBadge(long delay) {
        OneTimeWorkRequest mWorkRequest = new WorkRequestBuilder(UpdateThemeBadgeDelayWorker.class)
                .setRepeatInterval(delay, TimeUnit.MILLISECONDS)
                .setTag("worker_init_tag")
                .buildOneTimeRequest();

        mWorkManager.beginUniqueWork("delay_update_theme_badge",
                ExistingWorkPolicy.REPLACE, mWorkRequest).enqueue();

    }

    private void scheduleThemeBadgeCheck() {
        // A non-positive remaining delay starts the daily periodic check now; a positive one, say
        // 3600000 ms, queues a one-time delayed worker instead. Both requests carry the
        // worker_init_tag tag.
        long delay = DateUtil.getRemainingDelay();
        if (delay <= 0L) {
            scheduleThemeBadgeUpdate();
        } else {
            scheduleDelayedThemeBadge(delay);
        }
    }

}
