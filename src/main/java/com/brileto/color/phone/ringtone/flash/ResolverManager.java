package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Leads the user to make this app the default home app: remembers from which entry the request
 * came (for the wizard's analytics) and asks the system for the home role (the home-app settings
 * where there is no role). Its switches are remote-config values under Application/SetAsDefault.
 */
public class ResolverManager {

    public static final String TAG = "ResolverManager";

    /** Where a set-as-default request came from. */
    public enum GuideEntry {
        OPENING, MOMENT, BOOST_TIP, ALL_APPS_BANNER, SETTINGS, BALL_GUIDE, BACK_TO_DESKTOP, DIALOG_CLEAR_DEFAULT,
        AIR_TIP, DEBUG
    }

    private static final ResolverManager INSTANCE = new ResolverManager();

    private GuideEntry guideEntry;
    private boolean shown;

    public static ResolverManager getInstance() {
        return INSTANCE;
    }

    public static boolean isDefaultLauncher() {
        return Launcher.isDefaultLauncher();
    }

    /** Whether the floating guide over the system chooser is on. */
    public static boolean isGuideEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "SetAsDefault", "GuideEnabled");
    }

    /** Whether the guide after the settings route is on. */
    public static boolean isEnabled() {
        return isGuideEnabled();
    }

    public static boolean isSetDefaultEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "SetAsDefault", "Enabled");
    }

    public static boolean isAnimationEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "SetAsDefault", "Animation");
    }

    /** Whether a guide toast goes over the system chooser now (not default yet, guide on). */
    public static boolean shouldShowGuideToast() {
        return isGuideEnabled() && !isDefaultLauncher();
    }

    private static List<ResolveInfo> homeApps() {
        Context context = AppContext.getContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** Whether the system offers a chooser: more than one home app is installed. */
    public static boolean hasResolver() {
        return homeApps().size() > 1;
    }

    /** Whether another home app than this one (the device's own) is installed. */
    public static boolean hasNativeHome() {
        String own = AppContext.getContext().getPackageName();
        for (ResolveInfo ri : homeApps()) {
            if (ri.activityInfo != null && !own.equals(ri.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the set-as-default route for a request from entry. */
    public void request(Launcher.SetDefaultRequest request, GuideEntry entry) {
        guideEntry = entry;
        shown = false;
        Context context = request != null && request.launcher != null ? request.launcher : AppContext.getContext();
        Intent intent = RoleHelper.createRequestIntent(context);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            android.util.Log.w(TAG, "No screen to set the home app: " + e);
        }
    }

    public GuideEntry getGuideEntry() {
        return guideEntry;
    }

    /** The wizard was shown for the current request. */
    public void markShown() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
