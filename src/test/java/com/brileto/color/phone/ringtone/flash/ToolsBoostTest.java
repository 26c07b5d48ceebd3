/*
 * Tests the boost tool from the desktop. Three apps run, but the phone app, installed with true as
 * its third argument, is left out, so the screen lists and counts two, stops them, and opens a
 * result page that counts them and scrolls its amount into view. Further tests show that a boost
 * icon placed on the workspace still opens BoostActivity after the launcher is destroyed and
 * started again, and that with nothing running the result page gives the best-state message.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsBoostTest {

    @Before
    public void setUp() {
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.install("com.example.chat", "Chat", false);
        ToolsTestApps.install("com.android.phone", "Phone", true);
        // The phone app is run between the other two. The list below still reads Game then Chat,
        // without it, and "2 apps" counts only those two.
        ToolsTestApps.run("com.example.game", "com.android.phone", "com.example.chat");
    }

    @Test
    public void theDesktopBoostIconStopsTheBackgroundAppsAndTheResultPageCountsThem() {
        ToolsTestApps.noResultPageAds();
        Intent started = ToolsTestApps.tapDesktopTool("boost");
        assertEquals(BoostActivity.class.getName(), started.getComponent().getClassName());
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, started).setup().get();
        assertEquals("2 apps running in the background",
                ((TextView) boost.findViewById(R.id.tools_clean_description)).getText().toString());
        assertEquals("Game\nChat", ((TextView) boost.findViewById(R.id.tools_clean_list)).getText().toString());

        boost.findViewById(R.id.tools_clean_action).performClick();

        ActivityManager am = (ActivityManager) boost.getSystemService(Context.ACTIVITY_SERVICE);
        // Chat is the last app stopped, and the shadow keeps only the most recent package it was
        // asked to kill.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        Intent next = shadowOf(boost).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), next.getComponent().getClassName());
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("2 apps stopped",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
        // Five seconds of simulated time let the result page finish moving before the amount's
        // position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The amount ends at the top of the page, on screen.
        assertTrue(result.findViewById(R.id.b1h).getGlobalVisibleRect(new Rect()));
        ToolsTestApps.assertResultPageAds(result);
    }

    @Test
    public void theDesktopBoostIconStillOpensBoostAfterARestart() {
        ActivityController<Launcher> home = LauncherTestApps.startHome(ToolsTestApps.app());
        Launcher first = home.get();
        // Places the boost shortcut on the current default page. The full pause, stop and destroy
        // that follows means the second start cannot reuse these views.
        first.getItemBinder().bindFeature(first, AppShortcutInfo.fromKey("boost"),
                first.getWorkspace().getCurrentDefaultPage(), null);
        home.pause().stop().destroy();

        // The later start loads the icon back from the favourites table.
        Launcher launcher = LauncherTestApps.startHome(ToolsTestApps.app()).get();
        // Drained so the second start's loading has run before the workspace is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of started activities, so the one read after the click below is the
        // boost screen.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        LauncherTestApps.shownText(launcher.getWorkspace(), "Boost").performClick();
        assertEquals(BoostActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingRunningGivesTheOptimalResult() {
        // With no packages, no app runs for this test, replacing the three that setUp started.
        ToolsTestApps.run();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        boost.findViewById(R.id.tools_clean_action).performClick();
        Intent next = shadowOf(boost).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("Your phone is in the best state",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
    }
}
