/*
 * Guides the user to make this app the default home screen. setAsDefaultWithCode picks a Flow from
 * DeviceInfo flags and the API level, stores it in the static currentCode for getCurrentCode, and
 * logs it. Depending on the flow it opens a system or vendor home settings screen, starts
 * ClearDefaultActivity, or starts a bridging activity. The settings route may also show the
 * set-as-default guide, and the int returned tells the caller which route ran and whether a result
 * will come back.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.dialog.ClearDefaultActivity;
import com.brileto.color.phone.ringtone.flash.dialog.OppoSetAsDefaultGuideActivity;
import com.brileto.color.phone.ringtone.flash.dialog.SetAsDefaultVivoBridgingActivity;
import com.brileto.color.phone.ringtone.flash.dialog.SetAsDefaultWarningActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SetAsDefaultManager {
    public enum Flow {
        SETTINGS_THEN_RESOLVER,
        SETTINGS_ONLY,
        RESOLVER,
        VIVO
    }

    /**
     * Null until the first setAsDefaultWithCode call; each call overwrites it, so it reflects only
     * the latest flow.
     */
    private static Flow currentCode;

    /**
     * Invoke set-as-default flow.
     */
    public static void setAsDefault(Context context) {
        setAsDefaultWithChooser(context, false);
    }

    /**
     * Invoke set-as-default flow.
     *
     * @param forceChooseResolver set to true to use the Launcher Chooser where possible
     */
    public static void setAsDefaultWithChooser(Context context, boolean forceChooseResolver) {
        // A request code of -1 means the resolver route never starts for a result, so on that
        // route setAsDefaultWithCode yields 0 even when the activity launches.
        setAsDefaultWithCode(context, -1, forceChooseResolver, false);
    }

    /**
     * Invoke set-as-default flow.
     *
     * @param activityRequestCode request code used when calling this from an activity
     * @param forceChooseResolver set to true if we need to force Launcher Chooser
     * @return a result code for the chosen flow
     */
    public static int setAsDefaultWithCode(Context context, int activityRequestCode, boolean forceChooseResolver, boolean fromResolver) {
        Flow code = chooseCode();
        // Forcing the chooser overrides every flow except SETTINGS_ONLY, which is kept as it is.
        if (forceChooseResolver && code != Flow.SETTINGS_ONLY) {
            code = Flow.RESOLVER;
        }
        currentCode = code;

        SetAsHomeTracker.logWizardShown(code, forceChooseResolver);
        // Return codes: 2 means a settings route (SETTINGS_ONLY returns it even when nothing
        // opened), 1 a resolver started for a result or the bridging flow with no other home
        // found, 3 the bridging flow with another home already default, and 0 nothing started for
        // a result. SETTINGS_THEN_RESOLVER falls back to the resolver only when the settings route
        // reports failure.
        switch (code) {
            case SETTINGS_THEN_RESOLVER:
                if (setAsDefaultBySettings(context)) {
                    return 2;
                }

                return setAsDefaultViaResolver(context, activityRequestCode) ? 1 : 0;
            case VIVO:
                showVivoBridgingActivity(context, activityRequestCode);
                // isOtherHomeSelected runs right after the bridging activity is started, not after
                // it finishes.
                return isOtherHomeSelected(context) ? 3 : 1;
            case RESOLVER:
                return setAsDefaultViaResolver(context, activityRequestCode) ? 1 : 0;
            case SETTINGS_ONLY:
                setAsDefaultBySettings(context);
                return 2;
            default:
                return 0;
        }
    }

    public static void showWarningDialog(Context context, ResolverManager.GuideEntry source) {
        Intent intent = new Intent(context, SetAsDefaultWarningActivity.class);
        // The enum ordinal is sent, so reordering the GuideEntry constants changes the value the
        // warning activity receives.
        intent.putExtra("show.set.default.source", source.ordinal());
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.al, R.anim.ad);

        // The options bundle carries the enter and exit animations; if options is null the
        // activity starts without them.
        context.startActivity(intent, (options != null) ? options.toBundle() : null);
    }

    public static String getSourceEventName(ResolverManager.GuideEntry source) {
        switch (source) {
            case ALL_APPS_BANNER:
                return "AppDrawer_SetAsHome";
            case SETTINGS:
                return "LauncherSettings_SetAsHome";
            default:
                // Sources other than these two have no event name, and callers get null.
                return null;
        }
    }

    private static Flow chooseCode() {
        int version = Build.VERSION.SDK_INT;
        // Checks run in priority order: any settings-only match wins, then the
        // settings-then-resolver flags for their API levels, then the bridging model flag, and
        // RESOLVER otherwise. For example, a settings-first device on API 17 fails the first
        // clause (JELLY_BEAN_MR2 is 18) and can still reach a later branch.
        if ((DeviceInfo.isSettingsFirst && version >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                || DeviceInfo.isSettingsOnlyModel
                || (DeviceInfo.isSettingsOnlyApi22 && version == 22)
                || DeviceInfo.isOppoModel) {
            return Flow.SETTINGS_ONLY;
        }

        if ((DeviceInfo.isSettingsThenResolverApi19to21 && 19 <= version && version <= 21)
                || (DeviceInfo.isSettingsThenResolverApi19 && 19 == version)
                || (DeviceInfo.isSettingsThenResolverApi23 && 23 == version)) {
            return Flow.SETTINGS_THEN_RESOLVER;
        }

        if (DeviceInfo.isVivoModel) {
            return Flow.VIVO;
        }

        return Flow.RESOLVER;
    }

    public static Flow getCurrentCode() {
        return currentCode;
    }

    /**
     * Simply start {@link ClearDefaultActivity} and let system take care of the rest
     */
    public static boolean setAsDefaultViaResolver(Context context, int activityRequestCode) {
        // The last chosen activity is registered only when the previous resolver choice was
        // another package; a repeat attempt after this app was picked skips it.
        if (!TextUtils.equals(context.getPackageName(), ResolverWizardView.getLastChosenPackageInResolve())) {
            ResolverWizardView.registerLastChosenActivity();
        }

        return startActivityMaybeForResult(context, new Intent(context, ClearDefaultActivity.class), activityRequestCode);
    }

    @SuppressLint("WrongConstant")
    public static boolean isOtherHomeSelected(Context context) {
        try {
            Intent localIntent = new Intent(Intent.ACTION_MAIN);
            localIntent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo localResolveInfo = context.getPackageManager().resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // With no default home set, resolveActivity returns the system chooser, whose package
            // is "android"; any other package means some home app, possibly this one, is already
            // the default.
            if (!"android".equals(localResolveInfo.activityInfo.packageName)) {
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as a null ResolveInfo, counts as no other home selected.
            Analytics.logEventWithFlag("Vivo_Replace_Switch_Open", true);

            return false;
        }

        Analytics.logEventWithFlag("Vivo_Replace_Switch_Open", true);

        return false;
    }

    /**
     * @return true only when the intent was started for a result
     */
    private static boolean startActivityMaybeForResult(Context context, Intent intent, int requestCode) {
        try {
            // Only an Activity can start for a result, and a negative code means no result is
            // wanted; a start that throws in either branch returns false.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * @return whether the user is likely to reach the default home setting
     */
    private static boolean setAsDefaultBySettings(Context context) {
        // doRecover is handed to the guide, and only the general-settings route below Lollipop
        // sets it to true.
        boolean doRecover = false;
        boolean isLikelyToSucceed = false;

        if (DeviceInfo.isSettingsFirst) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (DeviceInfo.getMajorVersion() >= 10) {
                    isLikelyToSucceed = openHtcPersonalize(context);
                    doRecover = false;
                } else {
                    isLikelyToSucceed = openPreferredAppSettings(context);
                    doRecover = false;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !DeviceInfo.getVersionName().contains("3.0")) {
                // This route counts as likely to succeed without checking whether the launch
                // worked.
                ActivityLauncher.launch(context, new Intent(Settings.ACTION_SETTINGS));
                doRecover = true;
                isLikelyToSucceed = true;
            } else {
                isLikelyToSucceed = openPreferredAppSettings(context);
                doRecover = false;
            }
        } else if (DeviceInfo.isSettingsThenResolverApi19to21) {
            isLikelyToSucceed = openHtcLauncherPicker(context);
            doRecover = false;
        } else if (DeviceInfo.isSettingsThenResolverApi19) {
            isLikelyToSucceed = openLgHomeSelector(context);
            doRecover = false;
        } else if (DeviceInfo.isOppoModel) {
            openOppoHomeSettings(context);
            // Because this branch always reports false, the guide below is never shown for it.
            isLikelyToSucceed = false;
            doRecover = false;
        } else {
            isLikelyToSucceed = openHomeSettings(context);
            doRecover = false;
        }

        // The guide appears only when the screen probably opened and ResolverManager is
        // enabled.
        if (isLikelyToSucceed && ResolverManager.isEnabled()) {
            GuideManager.getInstance().show(context, GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, doRecover);
        }

        return isLikelyToSucceed;
    }

    @SuppressLint("WrongConstant")
    private static boolean openHomeSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK allows launching from a non-Activity context; CLEAR_TASK and
        // EXCLUDE_FROM_RECENTS start settings in a cleared task that stays out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setAction("android.settings.HOME_SETTINGS");

        String className = "com.android.settings.Settings$HomeSettingsActivity";
        // From N the explicit component switches to the advanced apps screen; the component, not
        // the action, decides which activity opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            className = "com.android.settings.Settings$AdvancedAppsActivity";
        }
        intent.setClassName("com.android.settings", className);

        return startActivitySafely(context, intent);
    }

    /**
     * open Preferred App Settings with this launcher preselected for home
     */
    @SuppressLint("WrongConstant")
    private static boolean openPreferredAppSettings(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        Intent settingsIntent = new Intent();
        // NEW_TASK is only needed when the context is not an Activity.
        if (!(context instanceof Activity)) {
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        settingsIntent.setClassName("com.android.settings",
                "com.android.settings.Settings$PreferredSettingsActivity");

        // The extras name this app's Launcher class as the preferred handler for the MAIN/HOME
        // filter, with the user-confirmed flag set.
        settingsIntent.putExtra("preferred_app_package_name", context.getPackageName());
        settingsIntent.putExtra("preferred_app_class_name", Launcher.class.getName());
        settingsIntent.putExtra("is_user_confirmed", true);
        settingsIntent.putExtra("preferred_app_intent", intent);
        settingsIntent.putExtra("preferred_app_intent_filter", filter);
        settingsIntent.putExtra("preferred_app_label", context.getString(R.string.a5f));

        return startActivitySafely(context, settingsIntent);
    }

    private static boolean openHtcPersonalize(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.htc.intent.ACTION_PERSONALIZE_DEFAULT_LAUNCHER");
        intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");

        return startActivitySafely(context, intent);
    }

    private static boolean openHtcLauncherPicker(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.htc.intent.ACTION_PERSONALIZE_DEFAULT_LAUNCHER");
        intent.setClassName("com.htc.home.personalize",
                "com.htc.home.personalize.picker.DefaultLauncherPicker");

        return startActivitySafely(context, intent);
    }

    @SuppressLint("WrongConstant")
    private static void openOppoHomeSettings(Context context) {
        if (FeatureFlags2.resetResolverFlag) {
            // Same registration rule as in setAsDefaultViaResolver, applied only when
            // resetResolverFlag is on.
            if (!TextUtils.equals(context.getPackageName(), ResolverWizardView.getLastChosenPackageInResolve())) {
                ResolverWizardView.registerLastChosenActivity();
            }
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // setAction replaces the MAIN action set by the constructor; NO_HISTORY keeps the settings
        // screen out of the back stack once the user leaves it.
        intent.setAction("android.settings.HOME_SETTINGS");

        String className = "com.android.settings.Settings$HomeSettingsActivity";
        intent.setClassName("com.android.settings", className);
        // Starts nothing when the settings activity does not resolve; otherwise startActivities
        // puts the guide activity on top of settings, and a launch failure is printed rather than
        // thrown.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent openGuide = new Intent(context, OppoSetAsDefaultGuideActivity.class);
            Intent[] settings = new Intent[]{intent, openGuide};
            try {
                context.startActivities(settings);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static boolean openLgHomeSelector(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("android.intent.action.MAIN");
        intent.setClassName("com.lge.homeselector", "com.lge.homeselector.HomeSelector");
        return startActivitySafely(context, intent);
    }

    private static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // true means only that startActivity did not throw, not that the user changed the
            // default.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void showVivoBridgingActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, SetAsDefaultVivoBridgingActivity.class);
        // When the context has no Activity behind it nothing starts, yet setAsDefaultWithCode
        // still returns 1 or 3.
        Activity activity = SystemBarUtils.getActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
