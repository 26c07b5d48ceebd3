/*
 * Checks that an HSAppFilter with its default rules, once set on AppUsageScanner, keeps the home
 * app and this app's own package out of the apps that are scanned. Two apps are installed and run,
 * and one of them is registered as answering the HOME intent. BoostActivity's list must then show
 * only the other app, while the plain installed-app query still includes the home app.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsAppFilterTest {

    /**
     * Maps the apps to their package names, keeping the list order.
     */
    private static List<String> packages(List<HSAppInfo> apps) {
        List<String> result = new ArrayList<>();
        for (HSAppInfo app : apps) {
            result.add(app.getPackageName());
        }
        return result;
    }

    @Test
    public void theDefaultFilterKeepsTheHomeAppOutOfTheScans() {
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.install("com.example.home", "Other Home", false);
        // Resolving HOME to com.example.home is what makes that package the home app that the
        // filter's rules are checked against.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(ToolsTestApps.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ToolsTestApps.run("com.example.game", "com.example.home");

        // LauncherApplication's "SetHSAppFilter" stage.
        HSAppFilter filter = new HSAppFilter();
        filter.applyDefaultRules();
        // The filter is set before BoostActivity is built, so the screen's list already reflects
        // it.
        AppUsageScanner.getInstance().setFilter(filter);

        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        assertEquals("Game", ((TextView) boost.findViewById(R.id.tools_clean_list)).getText().toString());

        // The unfiltered query still returns the home app, which shows that the filter alone
        // removes it.
        List<String> installed = packages(AppInfoQuery.getInstalledApps());
        assertTrue(installed.contains("com.example.home"));
        List<String> filtered = packages(AppInfoQuery.getFilteredApps(filter));
        assertTrue(filtered.contains("com.example.game"));
        assertFalse(filtered.contains("com.example.home"));
        assertFalse(filtered.contains(ToolsTestApps.app().getPackageName()));
        // The scanner is a singleton, so its filter is reset for the tests that follow in the same
        // process.
        AppUsageScanner.getInstance().setFilter(null);
    }
}
