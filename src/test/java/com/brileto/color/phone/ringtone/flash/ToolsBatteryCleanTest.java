/*
 * Tests the battery clean screen both from a scan result handed to it in an intent and from the
 * launcher's clean center, where the screen scans the running apps itself. Each test first resets
 * the static last-clean time by reflection, because a clean that an earlier test did would leave
 * the battery frozen. Each test then installs and runs apps, drives BatteryCleanActivity and its
 * Stop and clean actions, and builds ResultPageActivity from the intent the clean action started.
 * The result page is expected to show the saved time in hours and minutes.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsBatteryCleanTest {

    /** The last clean's time is the process's: an earlier test's clean would keep the battery frozen. */
    private static void notCleanedYet() throws Exception {
        // lastCleanTime is a static field, so the reflective set passes null as the instance and
        // stores -1.
        java.lang.reflect.Field cleaned = BatteryUtils.class.getDeclaredField("lastCleanTime");
        cleaned.setAccessible(true);
        cleaned.set(null, -1L);
    }

    @Test
    public void stoppingTheScannedAppsShowsTheTimeSaved() throws Exception {
        notCleanedYet();
        ToolsTestApps.install("com.example.map", "Map", false);
        ToolsTestApps.install("com.example.music", "Music", false);
        ToolsTestApps.run("com.example.map", "com.example.music");
        // What the battery screen sends after its scan.
        Intent intent = new Intent(ToolsTestApps.app(), BatteryCleanActivity.class);
        // The extras give the two scanned packages and a saved time of 90.
        intent.putStringArrayListExtra("scanned_list", new ArrayList<>(Arrays.asList("com.example.map", "com.example.music")));
        intent.putExtra("save_time", 90);
        intent.putExtra("come_from_main_page", true);
        BatteryCleanActivity activity = Robolectric.buildActivity(BatteryCleanActivity.class, intent).setup().get();
        assertEquals("2 apps drain your battery",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        // The battery app list: a row per app with its share; its "Stop" opens the app's details.
        shadowOf(Looper.getMainLooper()).idle();
        // The rows come from the two scanned packages. Music, one of two apps, is expected to show
        // a 50% share.
        RecyclerView apps = activity.findViewById(R.id.tools_battery_apps);
        assertEquals(2, apps.getChildCount());
        assertEquals("Music", ((TextView) apps.getChildAt(1).findViewById(R.id.a6u)).getText().toString());
        assertEquals("50%", ((TextView) apps.getChildAt(1).findViewById(R.id.a6v)).getText().toString());
        // Stop opens the system app-details screen for that row's package, given as a "package:"
        // URI.
        apps.getChildAt(1).findViewById(R.id.a6t).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.music", details.getDataString());
        // Opening details stops nothing; the battery becomes frozen only after the clean action.
        assertFalse(BatteryUtils.isBatteryFrozen());

        activity.findViewById(R.id.tools_clean_action).performClick();

        assertTrue(BatteryUtils.isBatteryFrozen());
        Intent next = shadowOf(activity).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        // 90 becomes 1 h 30 min: 90 / 60 = 1 hour and 90 % 60 = 30 minutes.
        assertEquals("Extended 1 h 30 min",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());

        // The battery card's "done" animation shows the hours and minutes saved, then the result.
        assertEquals("1", ((TextView) result.findViewById(R.id.b16)).getText().toString());
        // Five seconds of main-looper time is enough for the card's animation to finish and for
        // the result content to show.
        assertEquals("30", ((TextView) result.findViewById(R.id.b18)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(result.getCard().isFinished());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tools_result_content).getVisibility());
    }

    @Test
    public void theCleanCenterBatteryScansTheRunningAppsItself() throws Exception {
        notCleanedYet();
        ToolsTestApps.install("com.example.map", "Map", false);
        ToolsTestApps.install("com.example.music", "Music", false);
        ToolsTestApps.install("com.example.system", "System", true);
        ToolsTestApps.run("com.example.map", "com.example.music", "com.example.system");
        Launcher launcher = LauncherTestApps.startHome(ToolsTestApps.app()).get();
        // What a swipe right on the first home screen does; then the clean center's Battery.
        launcher.showMinusOnePage();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(ToolsTestApps.app()).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        // The clean-center card is found by its tag, the resource id R.string.lg, and its abq
        // child is clicked.
        launcher.getDragLayer().findViewWithTag(R.string.lg).findViewById(R.id.abq).performClick();
        Intent started = shadowOf(ToolsTestApps.app()).getNextStartedActivity();
        BatteryCleanActivity activity = Robolectric.buildActivity(BatteryCleanActivity.class, started).setup().get();
        // The activity runs its own scan here, and idling lets the results reach the description
        // and the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 apps drain your battery",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        RecyclerView apps = activity.findViewById(R.id.tools_battery_apps);
        assertEquals(2, apps.getChildCount());
        // Map is expected in the first row.
        assertEquals("Map", ((TextView) apps.getChildAt(0).findViewById(R.id.a6u)).getText().toString());

        activity.findViewById(R.id.tools_clean_action).performClick();
        // The saved time is under an hour, so the hour count is 0.
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Two apps at 2 minutes each.
        assertEquals("Extended 0 h 4 min",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
    }
}
