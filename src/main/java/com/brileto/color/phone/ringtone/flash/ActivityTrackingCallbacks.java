/*
 * Forwards activity lifecycle changes to an ActivityTracker2 as SessionEvent types and drives a
 * DelayedCallbackRunner alongside them: each pause schedules the runner and each resume cancels
 * it, with the tracker notified first in both cases. The create, save-state and destroy callbacks
 * do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Bundle;

class ActivityTrackingCallbacks extends ActivityLifecycleManager.Callbacks {

    private final ActivityTracker2 tracker;

    /**
     * Scheduled on pause and cancelled on resume; moving from one activity to another pauses the
     * first and then resumes the second, so the schedule from that pause is cancelled by the
     * following resume.
     */
    private final DelayedCallbackRunner sessionManager;


    public ActivityTrackingCallbacks(ActivityTracker2 tracker, DelayedCallbackRunner sessionManager) {
        this.tracker = tracker;
        this.sessionManager = sessionManager;
    }

    @Override
    public void onActivityCreated(Activity activity,
                       Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        tracker.onLifecycleEvent(activity,
                SessionEvent.Type.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.onLifecycleEvent(activity,
                SessionEvent.Type.RESUME);
        sessionManager.cancel();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.onLifecycleEvent(activity,
                SessionEvent.Type.PAUSE);
        sessionManager.schedule();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.onLifecycleEvent(activity,
                SessionEvent.Type.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                           Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
