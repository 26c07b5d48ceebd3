/*
 * Releases an activity from four ad manager singletons when it stops or is destroyed, but only if
 * the activity is in the matching static list. Each callback then removes the activity from its
 * own list, so a second call for the same activity does nothing. The two lists are checked
 * independently of each other.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityTracker3 {
    /**
     * Holds strong static references to activities; being in this list is what allows the
     * stop-time release.
     */
    private static ArrayList<Activity> startedActivities = new ArrayList<>();
    private static ArrayList<Activity> createdActivities = new ArrayList<>();

    public static void onActivityDestroyed(Activity activity) {
        if (createdActivities.contains(activity)) {
            AdManager2.getInstance().releaseActivity(activity);
            AdManager.getInstance().releaseActivity(activity);
            AdManagerRegistry.getInstance().releaseActivity(activity);
            AdManager3.getInstance().releaseActivity(activity);
            createdActivities.remove(activity);
        }
    }

    public static void onActivityStopped(Activity activity) {
        if (startedActivities.contains(activity)) {
            AdManager2.getInstance().releaseActivity(activity);
            AdManager.getInstance().releaseActivity(activity);
            AdManager3.getInstance().releaseActivity(activity);
            AdManagerRegistry.getInstance().releaseActivity(activity);
            startedActivities.remove(activity);
        }
    }

}
