/*
 * Tests the charging improver alert. When power connects while a game runs and the listener allows
 * it, ChargingImproverActivity starts, counts the apps, and its action hands the scanned apps to
 * the listener's onScanComplete. A second connect without unplugging starts nothing, and with the
 * listener's switch off the plug starts no alert at all. Each test sets its Listener on the
 * process-wide BatteryCleanHelper before plugging in.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormerio.chargingimprover.ChargingImproverActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsChargingImproverTest {

    /** The listener as LauncherApplication's InitChargingReport stage sets it, with the remote switch given. */
    static class Listener implements BatteryCleanListener {
        final boolean enabled;
        List<String> scanned;

        Listener(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Keeps only the package names, in list order, so the test can compare them as one string.
         */
        @Override public void onScanComplete(List<HSAppMemory> list) {
            scanned = new ArrayList<>();
            for (HSAppMemory m : list) {
                scanned.add(m.getPackageName());
            }
        }
        @Override public void onResultAlert(boolean fullScreenAd, List<HSAppMemory> list) { }
        @Override public boolean isVersionSupported() { return true; }
        @Override public boolean isImproverEnabled() { return enabled; }
        @Override public void onShowAd() { }
        @Override public void onCardClicked() { }
        @Override public void onCardDismissed() { }
        @Override public boolean shouldAllowBack() { return true; }
        @Override public int getIntervalMinutes() { return 5; }
        @Override public int getFirstShowTime() { return 2; }
        @Override public int getMinShowRate() { return 15; }
        @Override public boolean isShowOnlyOnce() { return true; }
        @Override public void logEventParams(String eventName, String... keyValues) { }
        @Override public void logEventWithTags(String eventName, String... keyValues) { }
        /**
         * Returns false, so no ad is reported as shown.
         */
        @Override public boolean showAd(Activity activity) { return false; }
        @Override public void onAlertDismissed() { }
        @Override public boolean isEnabledAlert() { return true; }
        @Override public void onAlertShown() { }
        @Override public boolean hasExtraFlag() { return false; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = ToolsTestApps.app();
        ToolsTestApps.install("com.example.game", "Game", false);
        ToolsTestApps.run("com.example.game");
    }

    /**
     * Sends the power-connected broadcast and drains the main looper, so the receiver has run and
     * any activity it started is recorded on the application's shadow.
     */
    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plugInShowsTheAlertAndImproveHandsTheAppsToBatteryClean() {
        Listener listener = new Listener(true);
        BatteryCleanHelper.getInstance().setListener(listener);
        plugIn();

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingImproverActivity.class.getName(), alert.getComponent().getClassName());
        ChargingImproverActivity activity = Robolectric.buildActivity(ChargingImproverActivity.class, alert).setup().get();
        assertEquals("1 apps slow down charging",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        activity.findViewById(R.id.tools_clean_action).performClick();
        // String.valueOf prints "null" if no scan callback came, so a missing scan fails with a
        // readable value.
        assertEquals("[com.example.game]", String.valueOf(listener.scanned));

        // Once per plug: a second plug event without unplugging shows nothing.
        plugIn();
        // The first plug's start was taken off the queue above, so null here means the second plug
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void remoteSwitchOffShowsNoAlert() {
        // The only difference from the first test is the listener's switch.
        BatteryCleanHelper.getInstance().setListener(new Listener(false));
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
