package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Installs apps in Robolectric's package manager and runs them in its activity manager. */
final class ToolsTestApps {

    private ToolsTestApps() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = app;
        return app;
    }

    /**
     * Result-page ads an earlier test preloaded (ResultPageAds.preloadAds) stay in the process's pools.
     * The app start's ad SDK is waited for, so that a preload fills the pools at once.
     */
    static void noResultPageAds() {
        try {
            AdsTestSupport.waitFor(() -> AcbAdsManager.getInstance().isInitialized());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AdManager.getInstance().getAds(AdPlacements.RESULT_PAGE_NOTIFICATION, 10);
        AdManager2.getInstance().getAds(AdPlacements.RESULT_PAGE_NATIVE, 10);
        AdManagerRegistry.getInstance().getAds(AdPlacements.RESULT_PAGE_INTERSTITIAL, 10);
    }

    /**
     * Under the result: the four other tools, then the result page's express and native ads,
     * which the tool's screen preloaded (ResultPageAds.preloadAds).
     */
    static void assertResultPageAds(ResultPageActivity result) {
        ViewGroup items = result.findViewById(R.id.tools_result_items);
        assertEquals(6, items.getChildCount());
        assertTrue(items.getChildAt(4) instanceof AdHostView);
        assertTrue(items.getChildAt(5) instanceof NativeAdView2);
    }

    static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Runs one process per package (pid 1000, 1001, ...). */
    static void run(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 1000;
        for (String pkg : packages) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
            processes.add(p);
        }
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    /**
     * Starts the launcher, puts the tool's icon on the default page as the menu's widget panel
     * does (its key in AppShortcutInfo: "boost", "battery"...), taps it and gives what it started.
     */
    static Intent tapDesktopTool(String key) {
        Launcher launcher = LauncherTestApps.startHome(app()).get();
        final View[] icon = new View[1];
        launcher.getItemBinder().bindFeature(launcher, AppShortcutInfo.fromFeatureId(AppShortcutInfo.parseId(key)),
                launcher.getWorkspace().getCurrentDefaultPage(), view -> icon[0] = view);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        icon[0].performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }
}
