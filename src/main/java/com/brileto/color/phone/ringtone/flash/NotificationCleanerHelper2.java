/*
 * Static helpers for the notification cleaner. They send the user to the blocked-notifications
 * screen or a guide, and decide from SDK level, listener access and the organizer switch whether
 * the cleaner can be used. They also read and write flags and a counter in PreferenceStore, where
 * each getter must use the same fixed key string as its setter. toBitmap stands apart and turns
 * any drawable into a bitmap.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationBlockedActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationGuideActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

public class NotificationCleanerHelper2 {
    /**
     * The target screen is chosen at call time from canUseNotificationCleaner, so the same caller
     * can land on either activity. NEW_TASK is needed because starting an activity from a
     * non-activity context, such as the application context, fails without it.
     */
    public static void startNotificationActivity(Context context, String startFrom) {
        Intent intent;
        if (NotificationCleanerHelper2.canUseNotificationCleaner()) {
            intent = new Intent(context, NotificationBlockedActivity.class);
        } else {
            intent = new Intent(context, NotificationGuideActivity.class);
        }
        intent.putExtra("EXTRA_START_FROM", startFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * if the SDK is supported, notification access granted and notification cleaner on then return true
     * */
    public static boolean canUseNotificationCleaner() {
        // The && chain short-circuits, so below JELLY_BEAN_MR2 neither the secure setting nor the
        // provider switch is read.
        return isSdkSupported() && isNotificationAccessGranted(AppContext2.getContext())
                && NotificationCleanerProvider.isNotificationOrganizerSwitchOn();
    }

    public static boolean wasEverSwitchedOn() {
        // Both parts must hold. The preference defaults to false until markEverSwitched writes
        // true, and nothing in this class resets it.
        boolean sdkSupported = isSdkSupported();
        boolean everSwitched = PreferenceStore.getInstance(AppContext.context)
                .getBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", false);
        return sdkSupported && everSwitched;
    }

    public static void markEverSwitched() {
        PreferenceStore.getInstance(AppContext.context)
                .putBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", true);
    }

    public static boolean shouldStartOrganizerActivity() {
        // Despite its name, this local holds only the SDK check, not the result of
        // canUseNotificationCleaner().
        boolean canUseNotificationCleaner = isSdkSupported();
        boolean notificationAccessGranted = isNotificationAccessGranted(AppContext2.getContext());
        boolean notificationOrganizerSwitchOn = NotificationCleanerProvider.isNotificationOrganizerSwitchOn();
        boolean organizerRunningState = NotificationCleanerProvider.isOrganizerRunning();
        Logger.debug("NotificationCleanerTag", "checkToStartNotificationOrganizerActivity ********** " +
                "canUseNotificationCleaner = " + canUseNotificationCleaner + " isNotificationAccessGranted = " + notificationAccessGranted
                + " isNotificationOrganizerSwitchOn = " + notificationOrganizerSwitchOn);
        // Example: SDK supported, access granted, switch off and organizer not running gives true.
        // Access granted with the switch on gives false, and a running organizer always gives
        // false. The log above omits the running state.
        return canUseNotificationCleaner && (!notificationAccessGranted || !notificationOrganizerSwitchOn) && !organizerRunningState;
    }

    public static boolean isNotificationAccessGranted(Context context) {
        // The secure setting is a colon-separated list of flattened component names. Any listener
        // from this package counts as access. A null or empty setting gives false, and entries
        // that fail to parse come back null and are skipped.
        String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledNotificationListeners)) {
            final String[] components = enabledNotificationListeners.split(":");
            for (String component : components) {
                final ComponentName componentName = ComponentName.unflattenFromString(component);
                if (componentName != null) {
                    if (TextUtils.equals(context.getPackageName(), componentName.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size. A drawable with no intrinsic size
        // reports -1, and Bitmap.createBitmap throws for a width or height of 0 or less.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Anything not OPAQUE gets ARGB_8888 to keep alpha, while opaque drawables use the
        // 2-byte-per-pixel RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw because draw renders into the current bounds. This also
        // leaves the drawable's bounds changed for later users.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * This key is separate from NOTIFICATION_CLEANER_OPENED below, so the two opened flags are
     * tracked independently.
     */
    public static void setLauncherNotificationOpened(boolean opened) {
        PreferenceStore.getInstance(AppContext.context).putBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", opened);
    }

    public static boolean isLauncherNotificationOpened() {
        return PreferenceStore.getInstance(AppContext.context).getBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", false);
    }

    public static void setNotificationCleanerOpened(boolean opened) {
        PreferenceStore.getInstance(AppContext.context).putBoolean("NOTIFICATION_CLEANER_OPENED", opened);
    }

    public static boolean isNotificationCleanerOpened() {
        return PreferenceStore.getInstance(AppContext.context).getBoolean("NOTIFICATION_CLEANER_OPENED", false);
    }

    public static boolean isSdkSupported() {
        // JELLY_BEAN_MR2 is API 18, and every cleaner check above first requires at least this
        // level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static int getFakeInfoOnShowCount() {
        // Defaults to 0 when never written. The setter only overwrites, so any increment is a
        // read-then-write by the caller and is not atomic.
        return PreferenceStore.getInstance(AppContext.context).getInt(
                "PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", 0);
    }

    public static void setFakeInfoOnShowCount(int value) {
        PreferenceStore.getInstance(AppContext.context)
                .putInt("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", value);
    }

    public static boolean isFakeInfoLogged() {
        return PreferenceStore.getInstance(AppContext.context).getBoolean(
                "PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", false);
    }

    /**
     * One-way flag: nothing here sets it back to false.
     */
    public static void markFakeInfoLogged() {
        PreferenceStore.getInstance(AppContext.context)
                .putBoolean("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", true);
    }
}
