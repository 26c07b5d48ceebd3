package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * Platform-level switches (what the running API level supports) and helpers that set up
 * activity windows, directories and recorded flags. Feature switches that no platform level
 * decides are off.
 */
public class FeatureFlags2 {
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SUPPORTS_RTL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean circularRevealEnabled = ATLEAST_LOLLIPOP;
    public static final boolean elevationEnabled = ATLEAST_LOLLIPOP;
    public static final boolean newStyleEnabled = ATLEAST_LOLLIPOP;
    public static final boolean layersEnabled = true;
    /** The navigation bar colour can be set from API 21. */
    public static final boolean enabled = ATLEAST_LOLLIPOP;
    /** The translucent status bar UI, from API 21. */
    public static final boolean newUi = ATLEAST_LOLLIPOP;
    public static final boolean USAGE_STATS_ENABLED = ATLEAST_LOLLIPOP;
    public static final boolean phoneUsageFlag = USAGE_STATS_ENABLED;
    /** Icon badges come from the notification listener, from API 18. */
    public static final boolean iconBadgeEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    /** Answering a ringing call needs TelecomManager.acceptRingingCall, from API 26. */
    public static final boolean canAnswerCalls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean needsClearTop = false;
    public static final boolean resetResolverFlag = false;
    public static final boolean fastPath = false;
    public static final boolean adsEnabled = false;
    public static final boolean optimized = false;

    private static final int BADGE_INTERVAL_MINUTES = 30;

    /** The feast/ad-caffe feature of other flavours; not part of this one. */
    public static boolean isFeatureEnabled(Context context) {
        return false;
    }

    /** The theme-service path of other flavours; not part of this one. */
    public static boolean isEnabled(Context context) {
        return false;
    }

    /** The periodic badge of other flavours; not part of this one. */
    public static boolean isEnabled() {
        return false;
    }

    public static int getIntervalMinutes() {
        return BADGE_INTERVAL_MINUTES;
    }

    public static boolean isLuckyEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Lucky", "Enable");
    }

    /** Counts one action the user took on a prompt, in the default preferences. */
    public static void trackAction(Context context) {
        PreferenceStore.getInstance(context).increment("user_action_count");
    }

    /** Records the value under key in the default preferences. */
    public static void record(Context context, String key, int value) {
        PreferenceStore.getInstance(context).putInt(key, value);
    }

    public static void recordInt(Context context, String key, int value) {
        record(context, key, value);
    }

    public static void putValue(Context context, String key, int value) {
        record(context, key, value);
    }

    /** A directory under the app's files directory, created when missing. */
    public static File getDirectory(String name) {
        File dir = new File(AppConfig.appContext().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The shared external directory of the type (e.g. Environment.DIRECTORY_PICTURES). */
    public static File getExternalDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered.
        }
    }

    /** Restarts the home screen: the launcher comes back to the front from a fresh task. */
    public static void refreshLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(home);
    }

    /** Back on a lock screen goes home instead of into the locked app. */
    public static void handleBack(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
        activity.finish();
    }

    /** Reports to the caller whether the wallpaper was applied. */
    public static void setWallpaperApplied(Activity activity, boolean success) {
        activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    /** Transparent status bar with the content laid out under it. */
    public static void applyFlags(Activity activity) {
        if (!ATLEAST_LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void apply(Activity activity) {
        applyFlags(activity);
    }

    public static void applyFlagsAttached(Activity activity) {
        applyFlags(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyFlags(activity);
    }

    public static void setupWindow(Activity activity) {
        applyFlags(activity);
    }

    public static void setupWindowFlags(Activity activity) {
        applyFlags(activity);
    }

    /** Remembers that the user granted notification access. */
    public static void markNotificationAccessGranted(Context context) {
        PreferenceStore.getInstance(context).putBoolean("notification_access_granted", true);
    }

    public static void setupWindow(Window window) {
        if (!ATLEAST_LOLLIPOP || window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void applyWindowFlags(Window window) {
        setupWindow(window);
    }

    /** Preloads the call-assistant ad of other flavours; ads are not part of this one. */
    public static void load(Context context) {
    }

    /** Registers the launcher with the quick-settings ad feature of other flavours; not part of this one. */
    public static void register(Launcher launcher) {
    }

    /** Remembers that the user looked at the theme in use from the theme screen. */
    public static void markCurrentTheme(Context context) {
        PreferenceStore.getInstance(context).putBoolean("current_theme_viewed", true);
    }
}
