/*
 * Tests the charging report. Sticky battery broadcasts drive a charging notification titled with
 * the level; tapping it, through the manifest receiver, cancels it, opens BatteryActivity and
 * keeps it away until the next plug. With the user setting off, nothing is shown. A remote config
 * file that turns on the Plug_Unlocked scene makes a power connection open ChargingReportActivity,
 * whose ad sits below the state and whose close icon finishes it. Its gear menu's turn-off asks in
 * a dialog before turning the report off and opening the settings. tearDown deletes the config
 * file and reloads it, so other tests see the default config again.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.battery.BatteryActivity;
import com.tormerio.chargingreport.notification.ChargingReportNotificationReceiver;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsChargingReportTest {

    /**
     * Sticky battery broadcast with a scale of 100 and the given plug source (0 for unplugged),
     * then a drain of the main looper so the report's receivers have reacted before the test
     * checks the notification.
     */
    private static void battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        ToolsTestApps.app().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the report's notification by the handler's fixed id; returns null when it was never
     * posted or has been cancelled.
     */
    private static Notification notification() {
        NotificationManager nm = (NotificationManager) ToolsTestApps.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(ChargingNotificationHandler.NOTIFICATION_ID);
    }

    /** LauncherApplication's InitChargingReport stage, for a user who started 7 hours ago. */
    private static void initChargingReport() {
        // Builds the config with its start time seven hours in the past and the report enabled.
        // The user setting in ChargingReportSettings is separate, and
        // aReportTurnedOffShowsNoNotification keeps this config while switching that setting off.
        ChargingReportManager.getInstance().setConfig(new ChargingReportConfig.Builder()
                .setScene("ChargingReport")
                .setStartTime(System.currentTimeMillis() - 7 * 3600_000L)
                .setEnabled(true)
                .build());
    }

    @Test
    public void whileChargingTheNotificationShowsTheLevelAndItsTapOpensTheBatteryScreen() {
        Application app = ToolsTestApps.app();
        // Starts unplugged, so the USB broadcast below counts as a plug-in.
        battery(50, 0);
        ChargingReportSettings.setChargingReportEnabled(true);
        initChargingReport();

        battery(60, BatteryManager.BATTERY_PLUGGED_USB);
        Notification shown = notification();
        assertNotNull(shown);
        assertEquals("Charging 60%", shown.extras.getString(Notification.EXTRA_TITLE));

        // The tap comes back through the manifest receiver.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new ChargingReportNotificationReceiver().onReceive(app, tap);
        assertNull(notification());
        assertEquals(BatteryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Tapped: it stays away for this charge, and comes back on the next plug.
        battery(61, BatteryManager.BATTERY_PLUGGED_USB);
        assertNull(notification());
        // Unplugging and plugging into AC starts a new charge, so the notification is back with
        // the new level, 62%.
        battery(61, 0);
        battery(62, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Charging 62%", notification().extras.getString(Notification.EXTRA_TITLE));
        // Unplugging cancels it.
        battery(62, 0);
        assertNull(notification());
    }

    @Test
    public void aReportTurnedOffShowsNoNotification() {
        battery(50, 0);
        ChargingReportSettings.setChargingReportEnabled(false);
        initChargingReport();

        battery(60, BatteryManager.BATTERY_PLUGGED_USB);
        assertNull(notification());
    }

    @After
    public void tearDown() {
        // Deletes the remote config that the plug-scene test writes and reloads, so no scene stays
        // on for the tests that follow.
        new File(ToolsTestApps.app().getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.refresh();
    }

    /**
     * Sends the power-connected broadcast, drains the looper, and returns the activity it started,
     * or null if none started.
     */
    private static Intent plugIn() {
        ToolsTestApps.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ToolsTestApps.app()).getNextStartedActivity();
    }

    @Test
    public void plugInWithThePlugSceneOnOpensTheReportScreenWhoseCloseButtonClosesIt() throws Exception {
        battery(40, 0);
        ChargingReportSettings.setChargingReportEnabled(true);
        initChargingReport();
        // No scene is on by default: plugging in opens nothing.
        assertNull(plugIn());

        try (FileOutputStream out = new FileOutputStream(new File(ToolsTestApps.app().getFilesDir(), RemoteConfig.FILE_NAME))) {
            // Sets Application, ChargingReport, ChargeReportScene, Plug_Unlocked to true in the
            // remote config file.
            out.write("{\"Application\":{\"ChargingReport\":{\"ChargeReportScene\":{\"Plug_Unlocked\":true}}}}".getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        // The stage is run again after the reload, before the second plug.
        initChargingReport();
        Intent report = plugIn();
        assertEquals(ChargingReportActivity.class.getName(), report.getComponent().getClassName());

        ChargingReportActivity activity = Robolectric.buildActivity(ChargingReportActivity.class, report).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Color Launcher", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Its ad loads and sits under the level and state, not over them.
        View ad = activity.findViewById(R.id.charging_report_ad_container);
        // waitFor keeps checking until the ad container has a height and its top is at or below
        // the bottom of the state view. assertTrue fails if that never happens.
        assertTrue(AdsTestSupport.waitFor(() -> ad.getHeight() > 0 && ad.getTop()
                >= activity.findViewById(R.id.charging_report_state).getBottom()));
        // The activity's event source names the scene that opened it.
        assertEquals("Plug_Unlocked", activity.getEventSource());
        activity.findViewById(R.id.charging_report_close_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheReportOffFromItsGearAsksFirstThenOpensTheSettings() {
        ChargingReportSettings.setChargingReportEnabled(true);
        initChargingReport();
        Intent report = new Intent(ToolsTestApps.app(), ChargingReportActivity.class);
        ChargingReportActivity activity = Robolectric.buildActivity(ChargingReportActivity.class, report).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.charging_report_config_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found through the window's decor view once the gear click has been handled. With the
        // report on, this tap opens a dialog instead of turning the report off.
        activity.getWindow().getDecorView().findViewById(R.id.tv_turn_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The report is on: a dialog asks first.
        BaseDialog2 dialog = (BaseDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn off", dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Still on while the dialog waits for an answer.
        assertTrue(ChargingReportSettings.isChargingReportEnabled());

        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button, labelled "Turn off", confirms. The report is then off, the settings
        // screen starts, and the report screen finishes.
        assertEquals(false, ChargingReportSettings.isChargingReportEnabled());
        assertEquals(com.brileto.color.phone.ringtone.flash.battery.BatterySettingsActivity.class.getName(),
                shadowOf(ToolsTestApps.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
