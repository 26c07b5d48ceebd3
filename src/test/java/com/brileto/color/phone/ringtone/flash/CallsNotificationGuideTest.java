package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationGuideActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notification cleaner guide: its button turns the cleaner on and, without notification
 * access yet, opens the system's notification access settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsNotificationGuideTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void buttonOpensNotificationAccessSettings() {
        Application app = CallsTestSupport.app();
        Intent start = new Intent(app, NotificationGuideActivity.class).putExtra("EXTRA_START_FROM", "LauncherSettings");
        Activity guide = Robolectric.buildActivity(NotificationGuideActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.xx).getVisibility());
        // The sample notifications stay inside the phone frame.
        View rows = guide.findViewById(R.id.xs);
        assertTrue(rows.getX() + rows.getWidth() <= guide.findViewById(R.id.xr).getWidth());

        guide.findViewById(R.id.xz).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());
        assertTrue(NotificationCleanerProvider.isCleanerEnabled());
    }
}
