/*
 * Drives the process-wide BatteryMonitor2 with fake battery broadcasts under Robolectric and
 * checks its level, charging stage and remaining-time estimate, along with the order of the
 * callbacks its listener receives. Each broadcast is delivered and handled before the test asserts
 * anything, so every check sees the monitor's state for the last level and plug source sent.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsBatteryMonitorTest {

    /**
     * Sends a sticky battery-changed broadcast with a scale of 100, so the level reads as a
     * percent, the given plug source (0 for unplugged) and a fixed temperature. It then drains the
     * main looper so registered receivers have handled the intent before the caller asserts.
     */
    private static void battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        ToolsTestApps.app().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartStageFollowsPlugAndUnplugWithTheChargingTime() {
        ToolsTestApps.app();
        // Final so the anonymous listener can append to them; states records the name of each new
        // state in the order the callbacks arrive.
        final List<String> states = new ArrayList<>();
        final List<Integer> remaining = new ArrayList<>();
        BatteryMonitor2 monitor = BatteryMonitor2.getInstance();
        // The monitor is the process's: an earlier test may have left it charging, so unplugged first.
        monitor.register();
        battery(50, 0);
        // Added only after the unplugged reset, so the recorded states begin with the first plug
        // below and not with whatever the reset changed.
        monitor.addListener(new BatteryMonitor2.BatteryListener() {
            @Override public void onStateChanged(BatteryMonitor2.ChargingState from, BatteryMonitor2.ChargingState to) {
                states.add(to.name());
            }
            @Override public void onLevelChanged(int from, int to) { }
            @Override public void onRemainingTime(int minute) {
                remaining.add(minute);
            }
            @Override public void onTemperatureChanged(float from, float to) { }
        });
        // LauncherApplication's "StartChargingManager" stage.
        monitor.register();

        // USB at 60% is expected to give the speed stage; AC at 85% below is expected to give the
        // continuous stage.
        battery(60, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(60, monitor.getLevel());
        assertEquals(BatteryMonitor2.ChargingState.STATE_CHARGING_SPEED, monitor.getChargingState());
        // 40 % missing on USB: 40 * 100 s + 600 s = 4600 s, 1 h 16 min.
        assertEquals(76, monitor.getRemainingMinutes());

        battery(85, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(BatteryMonitor2.ChargingState.STATE_CHARGING_CONTINUOUS, monitor.getChargingState());

        battery(85, 0);
        assertEquals(BatteryMonitor2.ChargingState.STATE_DISCHARGING, monitor.getChargingState());
        // One callback per change of stage, in order; the level-only changes add nothing to this
        // list.
        assertEquals("[STATE_CHARGING_SPEED, STATE_CHARGING_CONTINUOUS, STATE_DISCHARGING]", states.toString());
        // The first remaining-time callback carries the same 76 minutes that the getter returned
        // after the USB plug.
        assertEquals(76, (int) remaining.get(0));
    }
}
