package com.brileto.color.phone.ringtone.flash;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification badge settings, kept in the "notification_badge" preferences: the master
 * switch, the switch of each app's activity (key "package/class", ComponentKeyBuilder.build), the
 * apps whose badges are on by default (the recommended ones), the common apps, and the packages
 * kept out when the defaults were first loaded. The default dialer and SMS apps are left to their
 * own alerts.
 */
public class BadgeSettings {
    private static final String PREFS = "notification_badge";
    private static final String KEY_ENABLED = "badge_enabled";
    private static final String KEY_DEFAULT_APPS = "default_apps";
    private static final String KEY_COMMON_APPS = "common_apps";
    private static final String KEY_EXCLUDED = "excluded_packages";
    private static final String KEY_DEFAULTS_LOADED = "defaults_loaded";
    private static final String KEY_PERMISSION_STATE = "permission_state_saved";
    private static final String COMPONENT_PREFIX = "component:";

    public static final ComponentName gmailComponent = new ComponentName("com.google.android.gm",
            "com.google.android.gm.ConversationListActivityGmail");

    private static SharedPreferences prefs() {
        return AppConfig.appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context(Context context) {
        return context != null ? context : AppConfig.appContext();
    }

    // Master switch.

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static boolean isBadgeEnabled() {
        return isEnabled();
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    // Per app.

    public static boolean isComponentEnabled(String componentKey) {
        return prefs().getBoolean(COMPONENT_PREFIX + componentKey, false);
    }

    /** The app's own switch; a package-only component follows any switch of its package. */
    public static boolean isEnabled(ComponentName component) {
        SharedPreferences prefs = prefs();
        String key = COMPONENT_PREFIX + ComponentKeyBuilder.build(component.getPackageName(), component.getClassName());
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        }
        String packagePrefix = COMPONENT_PREFIX + component.getPackageName() + "/";
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(packagePrefix) && entry.getValue() instanceof Boolean) {
                return (Boolean) entry.getValue();
            }
        }
        return false;
    }

    public static void setEnabled(ComponentName component, boolean enabled) {
        prefs().edit().putBoolean(COMPONENT_PREFIX + ComponentKeyBuilder.build(component.getPackageName(),
                component.getClassName()), enabled).apply();
    }

    /** Whether any activity of the package has a switch set. */
    public static boolean hasSetting(String packageName) {
        String packagePrefix = COMPONENT_PREFIX + packageName + "/";
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(packagePrefix)) {
                return true;
            }
        }
        return false;
    }

    // Defaults.

    /** The recommended apps get their badges on by default, unless the user set them already. */
    public static void setCommonApps(List<ResolveInfo> defaultApps) {
        Set<String> packages = new HashSet<>();
        SharedPreferences.Editor editor = prefs().edit();
        for (ResolveInfo info : defaultApps) {
            packages.add(info.activityInfo.packageName);
            if (!hasSetting(info.activityInfo.packageName)) {
                editor.putBoolean(COMPONENT_PREFIX + ComponentKeyBuilder.build(info.activityInfo.packageName,
                        info.activityInfo.name), true);
            }
        }
        editor.putStringSet(KEY_DEFAULT_APPS, packages).apply();
    }

    /** Whether the package's badge is on because it is a recommended app (not by the user). */
    public static boolean isDefaultOpened(String packageName) {
        return prefs().getStringSet(KEY_DEFAULT_APPS, new HashSet<String>()).contains(packageName);
    }

    public static void saveCommonApps(List<ResolveInfo> commonApps) {
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : commonApps) {
            packages.add(info.activityInfo.packageName);
        }
        prefs().edit().putStringSet(KEY_COMMON_APPS, packages).apply();
    }

    public static void saveExcludedPackages(List<String> packages) {
        prefs().edit().putStringSet(KEY_EXCLUDED, new HashSet<>(packages)).putBoolean(KEY_DEFAULTS_LOADED, true).apply();
    }

    public static boolean isBadgeBlocked(String packageName) {
        return prefs().getStringSet(KEY_EXCLUDED, new HashSet<String>()).contains(packageName);
    }

    public static boolean isDefaultsLoaded() {
        return prefs().getBoolean(KEY_DEFAULTS_LOADED, false);
    }

    // The phone's default apps.

    /** The launcher activity of the default SMS app, or null. */
    public static ComponentName getSmsComponent(Context context) {
        Context ctx = context(context);
        return launcherActivityOf(ctx, Telephony.Sms.getDefaultSmsPackage(ctx));
    }

    /** The launcher activity of the default phone app, or null. */
    public static ComponentName getDialerComponent(Context context) {
        Context ctx = context(context);
        String packageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecom = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
            packageName = telecom == null ? null : telecom.getDefaultDialerPackage();
        }
        if (TextUtils.isEmpty(packageName)) {
            ResolveInfo info = ctx.getPackageManager().resolveActivity(new Intent(Intent.ACTION_DIAL), 0);
            packageName = info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
        }
        return launcherActivityOf(ctx, packageName);
    }

    private static ComponentName launcherActivityOf(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null && launch.getComponent() != null) {
            return launch.getComponent();
        }
        return new ComponentName(packageName, "");
    }

    // Permissions the unread counts of the phone and SMS apps need.

    public static boolean isAccessGranted(Context context) {
        Context ctx = context(context);
        return granted(ctx, Manifest.permission.READ_SMS) && granted(ctx, Manifest.permission.READ_CALL_LOG);
    }

    /** Whether the SMS permission is granted; with record, the answer is kept for saveState. */
    public static boolean requestSmsPermission(boolean record) {
        boolean granted = granted(AppConfig.appContext(), Manifest.permission.READ_SMS);
        if (record) {
            prefs().edit().putBoolean("permission_sms", granted).apply();
        }
        return granted;
    }

    public static boolean requestCallLogPermission(boolean record) {
        boolean granted = granted(AppConfig.appContext(), Manifest.permission.READ_CALL_LOG);
        if (record) {
            prefs().edit().putBoolean("permission_call_log", granted).apply();
        }
        return granted;
    }

    /** Notes that the user was asked for the permissions. */
    public static void saveState() {
        prefs().edit().putLong(KEY_PERMISSION_STATE, System.currentTimeMillis()).apply();
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
