/*
 * Drives the call assistant opt-in. Remote config switches and stored flags decide whether a guide
 * appears, the logging methods record each guide's show and OK taps, and the permission path ends
 * by enabling the feature. The OK tap saves its guide type in a shared static field, so a later
 * successful enable credits that same guide. The field starts at 0, which is reported as Settings
 * when no guide was tapped. requestPermissions enables the feature at once when both permissions
 * are held; otherwise it asks for the missing ones and leaves enabling to whoever handles the
 * permission result.
 */
package com.brileto.color.phone.ringtone.flash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.screenflash.CallAssistantGuideActivity;

import java.util.ArrayList;
import java.util.List;

public class CallAssistantGuide {

    // guide type
    private static int guideType = 0;

    /**
     * True only if the remote feature config is on and the feature was enabled at some point on
     * this install. enableCallAssistant sets that stored flag, and nothing here clears it.
     */
    static boolean wasEnabledBefore() {
        return CallAssistantManager.getInstance().getConfig().isEnabled() && PreferenceStore.getInstance()
                .getBoolean("pref_key_call_assistant_ever_enabled", false);
    }

    public static boolean isFloatingGuideClicked() {
        return PreferenceStore.getInstance()
                .getBoolean("pref_key_call_assistant_floating_guide_ever_clicked", false);
    }

    public static boolean isPhoneGuideClicked() {
        return PreferenceStore.getInstance()
                .getBoolean("pref_key_call_assistant_phone_guide_ever_clicked", false);
    }

    /**
     * Each of these switches reads one remote config path under
     * Application/ScreenFlash/CallAssistant and falls back to false when the key is absent.
     */
    public static boolean isSettingsConfigOn() {
        return RemoteConfig.getBooleanConfig(false,
                "Application",
                "ScreenFlash",
                "CallAssistant",
                "CallAssistantSettings"
                );
    }

    public static boolean isFloatingGuideConfigOn() {
        return RemoteConfig.getBooleanConfig(false,
                "Application",
                "ScreenFlash",
                "CallAssistant",
                "FloatingGuide"
        );
    }

    public static boolean isPhoneGuideConfigOn() {
        return RemoteConfig.getBooleanConfig(false,
                "Application",
                "ScreenFlash",
                "CallAssistant",
                "PhoneGuide"
        );
    }

    /**
     * The guide shows only while the feature is off, was never enabled before, and the remote
     * config allows it. Once enableCallAssistant has stored its flag, this stays false while the
     * config remains on, even if the user later turns the feature off.
     */
    public static boolean shouldShowGuide() {
        return !CallAssistantPrefs.isEnabled() && !wasEnabledBefore() && CallAssistantManager
                .getInstance().getConfig().isEnabled();
    }

    /**
     * Compares the installed version code against a fixed threshold: code 405 gives true, 406
     * gives false.
     */
    public static boolean isLegacyVersion() {
        return AppContext.getPackageInfo().versionCode < 406;
    }

    /**
     * Types 1 to 4 map to the ResultPage, BoostTip, Floating and Call guides; any other value logs
     * nothing.
     */
    public static void logGuideShow(int guideType) {
        switch (guideType) {
            case 1:
                Analytics.logEvent("CallAssistant_Guide_Show", true,
                        "type", "ResultPage");
                break;

            case 2:
                Analytics.logEvent("CallAssistant_Guide_Show", true,
                        "type", "BoostTip");
                break;

            // The floating guide is logged once per install, because the stored flag suppresses
            // every later show event.
            case 3:
                if (!PreferenceStore.getInstance()
                        .getBoolean("pref_key_call_assistant_floating_ball_ever_show", false)) {
                    Analytics.logEvent("CallAssistant_Guide_Show", true,
                            "type", "Floating");
                    PreferenceStore.getInstance()
                            .putBoolean("pref_key_call_assistant_floating_ball_ever_show", true);
                }
                break;

            case 4:
                Analytics.logEvent("CallAssistant_Guide_Show", true,
                        "type", "Call");
                break;

            default:
                break;
        }
    }


    public static void logGuideOkClick(int guideType) {
        // The type is saved before the switch, so even an unknown type replaces the stored value.
        // That value later reaches logOpenSucceed, which logs nothing for it.
        CallAssistantGuide.guideType = guideType;
        switch (guideType) {
            case 1:
                Analytics.logEvent("CallAssistant_Guide_OK_Click", true,
                        "type", "ResultPage");
                break;

            case 2:
                Analytics.logEvent("CallAssistant_Guide_OK_Click", true,
                        "type", "BoostTip");
                break;

            case 3:
                Analytics.logEvent("CallAssistant_Guide_OK_Click", true,
                        "type", "Floating");
                break;

            case 4:
                Analytics.logEvent("CallAssistant_Guide_OK_Click", true,
                        "type", "Call");
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same mapping as the show event, plus type 0 for an enable that came from settings.
     */
    public static void logOpenSucceed(int guideType) {
        switch (guideType) {
            case 0:
                Analytics.logEvent("CallAssistant_Open_Succeed", true,
                        "type", "Settings");
                break;
            case 1:
                Analytics.logEvent("CallAssistant_Open_Succeed", true,
                        "type", "ResultPage");
                break;

            case 2:
                Analytics.logEvent("CallAssistant_Open_Succeed", true,
                        "type", "BoostTip");
                break;

            case 3:
                Analytics.logEvent("CallAssistant_Open_Succeed", true,
                        "type", "Floating");
                break;

            case 4:
                Analytics.logEvent("CallAssistant_Open_Succeed", true,
                        "type", "Call");
                break;

            default:
                break;
        }
    }

    /**
     * Both READ_PHONE_STATE and READ_CONTACTS must be granted; if either is missing the result is
     * false.
     */
    public static boolean hasPhoneAndContactsPermission(Context context) {
        boolean hasPhonePermission = PermissionHelper
                .checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasContactsPermission = PermissionHelper
                .checkPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        return hasContactsPermission && hasPhonePermission;
    }

    /**
     * True when either permission is in the helper's permanently denied state, even if the other
     * one is granted.
     */
    public static boolean isPermissionPermanentlyDenied(Context context) {
        return PermissionHelper
                .checkPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionHelper.DENIED_FOREVER
                || PermissionHelper
                .checkPermission(context, Manifest.permission.READ_CONTACTS) == PermissionHelper.DENIED_FOREVER;
    }

    public static boolean requestPermissions(Context context) {
        boolean hasPhonePermission = PermissionHelper
                .checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasContactsPermission = PermissionHelper
                .checkPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;

        // Only the missing permissions are requested. For example, with phone state granted and
        // contacts not, the array holds just READ_CONTACTS.
        List<String> list = new ArrayList<>(3);
        if (!hasPhonePermission) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!hasContactsPermission) {
            list.add(Manifest.permission.READ_CONTACTS);
        }

        if (!list.isEmpty()) {
            String[] PERMISSION_NEED_PHONE = new String[list.size()];
            list.toArray(PERMISSION_NEED_PHONE);
            // The context is cast to Activity, so callers must pass one here. Request code 21
            // identifies this request in the result callback, and returning false tells the caller
            // that enabling is still pending.
            PermissionHelper.requestPermissions((Activity) context,
                    PERMISSION_NEED_PHONE, 21);
            return false;
        } else {
            enableCallAssistant();
            return true;
        }
    }

    public static void enableCallAssistant() {
        // The guard means a second call while the feature is already enabled shows no toast and
        // logs no second success.
        if (!CallAssistantPrefs.isEnabled()) {
            CallAssistantPrefs.setEnabled(true);

            initCallAssistantData();

            if (!AppSettings.isInitialized()) {
                AppSettings.initialize();
            }
            showEnabledToast();
            // Recorded after enabling so that wasEnabledBefore and shouldShowGuide stop offering
            // the guide.
            PreferenceStore.getInstance().putBoolean("pref_key_call_assistant_ever_enabled", true);
            // Credits the guide type saved by the last OK tap, or Settings when none was tapped.
            logOpenSucceed(guideType);
        }
    }

    /**
     * Looks up the ad placement from the alert settings, logs it, then activates it in the ad
     * manager.
     */
    private static void initCallAssistantData() {
        String placementId = CallAssistantManager.getInstance().getConfig()
                .getAlertSettings().getPlacement();
        AdInitializer.logActiveExpressAd(placementId);
        AdManager.getInstance().activate(placementId);
    }

    @SuppressLint("StringFormatInvalid")
    private static void showEnabledToast() {
        Context context = AppContext.getContext();
        // Builds a custom short toast from the application context. The view is inflated with no
        // parent, and its text is one string resource formatted into another.
        View toastView = LayoutInflater.from(context)
                .inflate(R.layout.ow, null);
        Resources res = context.getResources();
        String format = String.format(res.getString(R.string.kd),
                res.getString(R.string.kh));
        TextView textView = (TextView) toastView.findViewById(R.id.sg);
        textView.setText(format);
        Toast mToast = new Toast(AppContext.getContext());
        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void startGuideActivity(Context context, int callAssistantAccessType) {
        Intent intent = new Intent(context, CallAssistantGuideActivity.class);
        intent.putExtra("intent_call_assistant_guide_access_type", callAssistantAccessType);
        // NEW_TASK lets this start from a non-activity context. CLEAR_TASK, which only works
        // together with NEW_TASK, removes the task's existing activities so the guide becomes the
        // task root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
