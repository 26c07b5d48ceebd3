/*
 * Tests the Boost+ tool with two fake background apps: its screen counts them, and its action
 * stops them, records the clean in JunkScanState and opens a result page whose text counts the
 * stopped apps and whose ads are then checked. A second test records a clean first and expects the
 * tool to skip straight to the result page with the best-state message.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsBoostPlusTest {

    @Before
    public void setUp() {
        // Points the static AppContext.context at the test application, so code that reads it runs
        // against the same app ToolsTestApps sets up.
        AppContext.context = ToolsTestApps.app();
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.install("com.example.chat", "Chat", false);
        // Neither app is installed with true as the third argument. ToolsBoostTest's phone app is
        // installed with true and is left out of its count, so here both apps count: "2 apps".
        ToolsTestApps.run("com.example.game", "com.example.chat");
    }

    @Test
    public void boostPlusCleansTheBackgroundAppsAndRecordsTheClean() {
        // Sets up the result page ads before the flow starts, for the check at the end.
        ToolsTestApps.noResultPageAds();
        Intent started = ToolsTestApps.tapDesktopTool("boost_plus");
        assertEquals(BoostPlusActivity.class.getName(), started.getComponent().getClassName());
        BoostPlusActivity boost = Robolectric.buildActivity(BoostPlusActivity.class, started).setup().get();
        assertEquals("2 apps running in the background",
                ((TextView) boost.findViewById(R.id.tools_clean_description)).getText().toString());
        // The scan is already marked frozen once the screen opens, before the action is clicked.
        assertTrue(JunkScanState.isJunkScanFrozen());

        boost.findViewById(R.id.tools_clean_action).performClick();

        ActivityManager am = (ActivityManager) boost.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager reports only the last package it was asked to kill, so chat,
        // the second app, stands for the whole clean.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertTrue(JunkScanState.getCleanedAppsMap().containsKey("com.example.game"));
        assertTrue(JunkScanState.isJunkCleanFrozen());
        Intent next = shadowOf(boost).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("2 apps stopped",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
        // Five seconds of simulated time let the result page's timed work run before its ads are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ToolsTestApps.assertResultPageAds(result);
    }

    @Test
    public void withinFiveMinutesOfACleanTheResultOpensAtOnce() {
        // A clean recorded just now puts the run inside the five-minute window. The activity
        // therefore finishes during setup and starts the result page without a scan.
        JunkScanState.recordCleanStartTime();
        BoostPlusActivity boost = Robolectric.buildActivity(BoostPlusActivity.class).setup().get();
        assertTrue(boost.isFinishing());
        Intent next = shadowOf(boost).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("Your phone is in the best state",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
    }
}
