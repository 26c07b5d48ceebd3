/*
 * Exercises the battery saver screens through Robolectric: a low-battery broadcast, the desktop
 * battery tool opening BatteryActivity, its scan finishing, and its button passing the scanned
 * running apps to BatteryCleanActivity. A second test follows the settings button to
 * BatterySettingsActivity, where one row flips the charging switch and ClickTracker together.
 * ToolsTestApps supplies the fake installed and running apps and the desktop taps.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.battery.BatteryActivity;
import com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity;
import com.brileto.color.phone.ringtone.flash.battery.BatterySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsBatterySaverTest {

    /**
     * Unlike the monitor test's helper, this one sets no plug source and does not drain the
     * looper. The broadcast is sticky, so receivers registered later, such as those of an activity
     * built afterwards, can still get it.
     */
    private static void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        ToolsTestApps.app().sendStickyBroadcast(intent);
    }

    @Test
    public void theDesktopBatteryOnALowBatteryScansAndItsButtonOpensTheClean() {
        // Past the 300 s after any battery clean (the saver shows "healthy" while that lasts). The
        // clean time of an earlier test stays in BatteryUtils while the clock starts afresh each test,
        // so the clock runs on until the battery is no longer frozen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        // Capped at 100 steps of 30 s, about 50 minutes of simulated time, so a frozen state that
        // never clears fails the assertion below rather than looping forever.
        for (int i = 0; i < 100 && BatteryUtils.isBatteryFrozen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        assertFalse(BatteryUtils.isBatteryFrozen());
        // The running game gives the scan something to find; it is expected again in the clean
        // screen's scanned_list extra.
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");
        battery(15);

        // tapDesktopTool returns the intent the tap started rather than opening the screen, so the
        // test builds the activity itself from that intent.
        Intent started = ToolsTestApps.tapDesktopTool("battery");
        assertEquals(BatteryActivity.class.getName(), started.getComponent().getClassName());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, started).setup().get();
        assertEquals("Low battery", ((TextView) activity.findViewById(R.id.p7)).getText().toString());
        // Three seconds of simulated time are enough for the scan's count to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The scan's count ends: the hint under the status shows.
        assertEquals(1f, activity.findViewById(R.id.ph).getAlpha(), 0f);

        activity.findViewById(R.id.gf).performClick();
        // The shadow records started activities in order, so this is the one the click above
        // launched.
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryCleanActivity.class.getName(), clean.getComponent().getClassName());
        // The clean screen receives the scanned package names as a string list extra.
        assertTrue(clean.getStringArrayListExtra("scanned_list").contains("com.example.game"));
    }

    @Test
    public void theSettingsButtonOpensTheChargingScreenSwitch() {
        battery(80);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        activity.findViewById(R.id.p5).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySettingsActivity.class.getName(), settings.getComponent().getClassName());

        BatterySettingsActivity screen = Robolectric.buildActivity(BatterySettingsActivity.class, settings).setup().get();
        SwitchCompat charging = screen.findViewById(R.id.q1);
        // Read first because ClickTracker is process-wide and earlier tests may have left it in
        // either state. The click must flip the switch and the tracker to the opposite of this
        // value.
        boolean before = ClickTracker.isEnabled();
        screen.findViewById(R.id.pz).performClick();
        assertEquals(!before, charging.isChecked());
        assertEquals(!before, ClickTracker.isEnabled());
    }
}
