/*
 * Provides the screen-flash feature's hooks to a base feature class. It supplies a theme lookup
 * that prefers a per-contact theme, and permission-flow callbacks that start call-state handling,
 * open a float-window guide and manage the launcher float window. A long set of access-guide
 * callbacks only log analytics, and the badge hooks delegate to a shared footer ad. Float-window
 * state lives in the LauncherFloatWindowManager singleton, so a window shown by
 * onFloatWindowResult is later hidden and released by onGuideDismissed or onGuideCancelled.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import com.bravoria.call.activity.RequestPermissionsActivity;
import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.permission.FloatWindowPermissionGuide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ScreenFlashFeature extends BaseFeature {
    @Override
    public int getDefaultTheme() {
        // Reads the DefaultTheme key under Application/ScreenFlash, with 1 passed as the leading
        // int.
        return RemoteConfig.getInt(1, "Application","ScreenFlash", "DefaultTheme");
    }

    @Override
    public void onCreateFeature() {

    }

    @Override
    public void onAttachContext(Context base) {

    }

    @Override
    public boolean isFloatingDisabled() {
        return false;
    }

    @Override
    public AppComponent.ThemeIdResolver getInterceptor() {
        return new AppComponent.ThemeIdResolver() {
            @Override
            public int resolveId(String number) {
                // A positive id from the contact repository wins. Zero or a negative id falls
                // through to the inherited resolveId, so a contact whose stored id is 0 gets the
                // inherited lookup.
                int id = ContactRepository.getInstance().findThemeIdByNumber(number);
                if (id <= 0) {
                    id = super.resolveId(number);
                }
                return id;
            }
        };
    }

    @Override
    public ThemePageProvider getActivityCallback() {
        return new ThemePageConfig();
    }

    @Override
    public AppInitializer getAppInitializer() {
        // A method reference, so AppInitializer must be a single-method interface whose signature
        // fits LauncherApplication.isLauncherFlash.
        return LauncherApplication::isLauncherFlash;
    }

    @Override
    public RequestPermissionsActivity.PermissionListener getPermissionListener() {
        return new RequestPermissionsActivity.PermissionListener() {
            @Override
            public void onResult(boolean success) {
            }

            @Override
            public void onPermissionGranted() {
                // Call-state handling is set up only once permissions are granted. onResult and
                // onPermissionDenied do nothing.
                IncomingCallReceiver.CallStateHandler.init();
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onGuideRequested(Activity activity) {
                // The guide is started 800 ms later through BackgroundExecutor. The activity
                // captured here is the one used then, even if it has since finished.
                BackgroundExecutor.runDelayed(() -> {
                            Intent intent = new Intent(activity, FloatWindowPermissionGuide.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TransitionAnimation animation = TransitionAnimation.create(activity, R.anim.a9, R.anim.t);
                            // Any exception from starting the guide is printed and swallowed, so
                            // the permission flow carries on without the guide.
                            try {
                                activity.startActivity(intent, animation.toBundle());
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        },
                        800L);
            }

            @Override
            public void onSettingsRequested(Activity activity) {
                // Passes true through to PermissionSettings.showSettings.
                PermissionSettings.showSettings(activity, true);
            }

            @Override
            public void onFloatWindowResult(boolean success) {
                // The float window is shown only on API 18 (JELLY_BEAN_MR2) or later, and only for
                // a successful result. Otherwise nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && success) {
                    // The application context is used here rather than an activity, and true is
                    // passed along with the SCREEN_FLASH window type.
                    LauncherFloatWindowManager.getInstance().showWindow(AppContext2.getContext(), LauncherFloatWindowManager.WindowType.SCREEN_FLASH, true);
                }
            }

            @Override
            public void onGuideDismissed() {
                // The window is hidden before it is released. Dismissal also resets
                // PermissionSettings, which onGuideCancelled below does not do.
                LauncherFloatWindowManager.getInstance().setVisible(false);
                LauncherFloatWindowManager.getInstance().release();
                PermissionSettings.reset();
            }

            @Override
            public void onGuideCancelled() {
                LauncherFloatWindowManager.getInstance().setVisible(false);
                LauncherFloatWindowManager.getInstance().release();
            }
        };
    }

    @Override
    public RequestPermissionsActivity.AccessGuideListener getAccessGuide() {
        // Each callback only logs. Several send matching events to both Analytics and EventLogger,
        // tagged ScreenFlash.
        return new RequestPermissionsActivity.AccessGuideListener() {
            @Override
            public void onNotificationAccessGuideShown() {
                Analytics.logEventFlagWithParams("AuthorityPage_NotificationAccess_Guide_Show", true, "type", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_NotificationAccess_Requested", true);
            }

            @Override
            public void onNotificationGuideClicked() {
                Analytics.logEventFlag("ScreenFlash_PhoneContacts_Allow_Clicked", true);
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Notification_Access_Guide_Clicked", "ScreenFlash");
            }

            @Override
            public void onNotificationAccessGranted() {
                Analytics.logEventFlagWithParams("AuthorityPage_NotificationAccess_Grant_Success", true, "type", "ScreenFlash");
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Notification_Access_Granted", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_NotificationAccess_Succeed", true);
            }

            @Override
            public void onAllOpenGuideShown() {
                Analytics.logEventFlag("ScreenFlash_Access_AllOpen_Guide", true);
            }

            @Override
            public void onRequestDefaults(Activity activity) {
                // Runs only for version code 316 or higher, wrapped in runOnce under the given
                // preference key. The event is logged only if PermissionUtils reports the
                // permissions already granted when the block runs.
                if (AppContext2.getInfo().versionCode >= 316) {
                    Preferences2.get(AppContextHolder.context).runOnce(() -> {
                        if (PermissionUtils.isGranted(activity)) {
                            Analytics.logEventFlag("ScreenFlash_Access_AllOpen_Default", true);
                        }
                    }, "PREFS_KEY_SCREEN_FLASH_PERMISSION_REQUESTED_DEFAULT");
                }
            }

            @Override
            public void onAccessPageShown(String source, String type) {
                // Source and type are passed straight through as event parameters.
                Analytics.logEventFlagWithParams("ScreenFlash_AccessPage_Showed", true
                        , "Source", source
                        , "type", type);
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Notification_Access_Guide_Showed", "ScreenFlash");
            }

            @Override
            public void onPhoneAccessRequested() {
                Analytics.logEventFlagWithParams("PhoneAccess_Requested", true, "Type", "ScreenFlash");
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Phone_Access_Requested", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_PhoneAccess_Requested", true);
            }

            @Override
            public void onPhoneAccessSucceed(RequestPermissionsActivity.PermissionSource sender) {
                Analytics.logEventFlagWithParams("PhoneAccess_Succeed", true, "Type", "ScreenFlash");
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Phone_Access_Succeed", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_PhoneAccess_Succeed", true);
            }

            @Override
            public void onContactsAccessRequested() {
                Analytics.logEventFlagWithParams("ContactsAccess_Requested", true, "Type", "ScreenFlash");
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Contacts_Access_Requested", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_ContactsAccess_Requested", true);
            }

            @Override
            public void onContactsAccessSucceed(RequestPermissionsActivity.PermissionSource sender) {
                Analytics.logEventFlagWithParams("ContactsAccess_Succeed", true, "Type", "ScreenFlash");
                EventLogger.logEventWithParams("Permissions_Access_Analysis", "Contacts_Access_Succeed", "ScreenFlash");
                Analytics.logEventFlag("ScreenFlash_ContactsAccess_Succeed", true);
            }

            @Override
            public void onDrawOverAppsRequested() {
                Analytics.logEventFlag("ScreenFlash_DrawOverApps_Requested", true);
            }

            @Override
            public void onDrawOverAppsSucceed() {
                Analytics.logEventFlag("ScreenFlash_DrawOverApps_Succeed", true);
            }
        };
    }

    @Override
    public boolean isPermissionCheckEnabled() {
        return true;
    }

    @Override
    public NotificationHelper getNotificationHelper() {
        // Returns null, so callers get no helper from this feature.
        return null;
    }

    @Override
    public Class getNotificationServiceClass() {
        // Returned as a raw Class with no type parameter.
        return NotificationServiceV18.class;
    }

    @Override
    public void onSettingsTurned() {
        // The setting type is turned into a string for the type parameter.
        Analytics.logEventWithParams("CallFlash_Settings_Turn", "type", String.valueOf(CallFlashSettings.getSettingType()));
    }

    @Override
    public void onSettingsClicked() {
        Analytics.logEvent("CallFlash_Settings_Click");
    }

    @Override
    public void showBadge(ViewGroup container) {
        // Shows the footer ad in the given container with the argument 2. hideBadge releases the
        // same singleton rather than only hiding it.
        FeatureFooterAd.getInstance().showAd(container, 2);
    }

    @Override
    public void hideBadge() {
        FeatureFooterAd.getInstance().release();
    }
}
