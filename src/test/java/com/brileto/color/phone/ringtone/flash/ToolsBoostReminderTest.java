/*
 * Sends NotificationReceiver the boost reminder broadcast and checks that it posts a notification
 * under the given id, titled "Long time no boost", whose tap intent opens BoostActivity.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.brileto.color.phone.ringtone.flash.notification.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsBoostReminderTest {

    @Test
    public void theReminderBroadcastPostsANotificationThatOpensTheBoost() {
        Application app = ToolsTestApps.app();
        // What NotificationCleanWorker sends when the reminder work comes due.
        Intent intent = new Intent(app, NotificationReceiver.class);
        // The action selects the reminder. The notification_id extra is the id the notification is
        // posted under, which getNotification(7) looks up below.
        intent.setAction("action_boost_plus_longtime_no_clear");
        intent.putExtra("auto_collapse", false);
        intent.putExtra("notification_id", 7);
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is drained before the notification is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertNotNull(notification);
        assertEquals("Long time no boost", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BoostActivity.class.getName(), open.getComponent().getClassName());
    }
}
