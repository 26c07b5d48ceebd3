package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsCpuCoolerTest {

    @Test
    public void coolingStopsTheAppsAndRecordsTheCleanStart() {
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 423);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        ToolsTestApps.app().sendStickyBroadcast(battery);

        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class).setup().get();
        assertEquals("42°C, 1 apps heat up the CPU",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        activity.findViewById(R.id.tools_clean_action).performClick();

        assertTrue(CpuCoolerPreferences.getLastCleanStartTime() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals("Temperature dropped by 1°C",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());
    }
}
