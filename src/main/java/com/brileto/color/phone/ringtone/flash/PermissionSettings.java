package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system screens where the user grants what a runtime prompt cannot: a permission
 * refused for good (app details), usage access and drawing over other apps. With newTask the
 * settings screen opens in its own task. Refusals are counted in the default preferences.
 */
public class PermissionSettings {
    private static final String KEY_DENIED_COUNT = "pref_permission_denied_count";

    private static void open(Activity activity, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.launch(activity, intent);
    }

    public static void openAppSettings(Activity activity, boolean newTask) {
        open(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), newTask);
    }

    public static void openPermissionSettings(Activity activity, boolean newTask) {
        openAppSettings(activity, newTask);
    }

    public static void openUsageAccess(Activity activity) {
        open(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), false);
    }

    /** The draw-over-other-apps screen (the app details before API 23). */
    public static void showSettings(Activity activity, boolean newTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            open(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), newTask);
        } else {
            openAppSettings(activity, newTask);
        }
    }

    public static boolean isUsageAccessNeeded() {
        return !NotificationAccessChecker.isUsageAccessOn();
    }

    public static void onPermissionDenied() {
        PreferenceStore.getDefault().increment(KEY_DENIED_COUNT);
    }

    public static void reset() {
        PreferenceStore.getDefault().remove(KEY_DENIED_COUNT);
    }

    public static void resetPermissionState() {
        reset();
    }
}
