package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsChargingReportTest {

    private static void battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        ToolsTestApps.app().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) ToolsTestApps.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(ChargingNotificationHandler.NOTIFICATION_ID);
    }

    /** LauncherApplication's InitChargingReport stage, for a user who started 7 hours ago. */
    private static void initChargingReport() {
        ChargingReportManager.getInstance().setConfig(new ChargingReportConfig.Code()
                .setScene("ChargingReport")
                .setStartTime(System.currentTimeMillis() - 7 * 3600_000L)
                .setEnabled(true)
                .build());
    }

    @Test
    public void whileChargingTheNotificationShowsTheLevelAndItsTapOpensTheBatteryScreen() {
        Application app = ToolsTestApps.app();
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
        battery(61, 0);
        battery(62, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Charging 62%", notification().extras.getString(Notification.EXTRA_TITLE));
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
}
