package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Starts activities without crashing when nothing can handle the intent (the failure is
 * logged). From a context that is no activity the intent gets FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    public static boolean launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "Cannot start " + intent + ": " + e);
            return false;
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return launch(context, intent);
    }

    public static boolean start(Context context, Intent intent) {
        return launch(context, intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return launch(context, intent);
    }

    public static boolean launch(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "Cannot start " + intent + ": " + e);
            return false;
        }
    }

    /** Opens the link (a web or app URI) with the app that handles it. */
    public static boolean launch(String uri) {
        return launch(AppConfig.appContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Opens the system's details screen of the app whose package is path (the battery app list's
     * "Stop": the user stops the app there).
     */
    public static boolean launch(Context context, String path) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + path));
        return launch(context, intent);
    }

    public static boolean launchActivity(Context context, Intent intent) {
        return launch(context, intent);
    }

    /** Launches of the package are not tracked (kept in the default preferences). */
    public static void ignorePackage(String packageName) {
        PreferenceStore.getDefault().addToList("ignored_launch_packages", packageName);
    }

    /** Opens a system settings screen; with forThisApp, the screen for this app's package. */
    public static boolean launchSettings(Context activity, String action, boolean forThisApp) {
        Intent intent = new Intent(action);
        if (forThisApp) {
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        return launch(activity, intent);
    }
}
