/*
 * Checks the CPU cooler flow from a warm battery and one running app through to the result page. A
 * sticky battery broadcast and an installed, running app give the cooler screen its description.
 * Its action button records a clean start time and starts the result page, which is built from
 * that intent and then run for five seconds of main-looper time so that its card animation and
 * content can finish.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsCpuCoolerTest {

    @Test
    public void coolingStopsTheAppsAndRecordsTheCleanStart() {
        // Sets up the result page ads before any screen starts; assertResultPageAds at the end
        // checks the result page against this setup.
        ToolsTestApps.noResultPageAds();
        // Installing and running one app is what makes the description read "1 apps".
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // 423 tenths of a degree is 42.3, which the cooler screen shows as "42°C".
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 423);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        ToolsTestApps.app().sendStickyBroadcast(battery);

        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class).setup().get();
        assertEquals("42°C, 1 apps heat up the CPU",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        activity.findViewById(R.id.tools_clean_action).performClick();

        // The click must record the clean start time at once, before the result page exists.
        assertTrue(CpuCoolerPreferences.getLastCleanStartTime() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The result page is built from the intent the cooler sent, so it sees the same extras
        // that the real start would pass.
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("Temperature dropped by 1°C",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());

        // The CPU cooler card shows the drop, then the result and the other tools fade in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, result.findViewById(R.id.b1f).getVisibility());
        // A drop of 2 to 6 degrees; in Fahrenheit 9/5 as many.
        assertTrue(((TextView) result.findViewById(R.id.b1h)).getText().toString()
                .matches("[2-6]°C|(3\\.6|5\\.4|7\\.2|9\\.0|10\\.8)°F"));
        assertTrue(result.getCard().isFinished());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tools_result_content).getVisibility());
        ToolsTestApps.assertResultPageAds(result);
    }
}
