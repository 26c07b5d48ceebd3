/*
 * Checks that a chat notification queued while the launcher is stopped leads to the message alert
 * screen once home is back in front. The setup enables this package's notification listener in
 * secure settings, initialises MessageAssistant with SmsAssistantFeature, and sets the lucky draw
 * preference so it does not take precedence. The notification info is inserted into the shared
 * NotificationQueue between stop and restart. After the return, the first recorded start must be
 * NotificationMessageAlertActivity. The queue is cleared after each test because it is a
 * process-wide singleton.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.calbefen.notification.NotificationMessageAlertActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherDesktopReturnTest {

    @After
    public void tearDown() {
        NotificationQueue.getInstance().clear();
    }

    @Test
    public void chatMessageThatCameWhileAwayShowsWhenTheUserReturnsToTheDesktop() {
        Application app = RuntimeEnvironment.getApplication();
        // The value uses the flattened "package/class" form of a ComponentName, the form in which
        // Android lists enabled notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());
        MessageAssistant.init(new SmsAssistantFeature());
        NotificationQueue.getInstance().clear();
        // The lucky draw was recommended once and not played: it no longer outranks the alert.
        Preferences.get("_lucky_draw").putInt("pref_recommendation_not_clicked_times", 1);

        ActivityController<Launcher> home = LauncherTestApps.startHome(app);
        // Home is paused and stopped first, so the notification arrives while the user is away.
        home.pause().stop();
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        // The info holds a package name and a bare Notification stamped with the current time;
        // title and text are set on the info directly.
        NotificationInfo info = new NotificationInfo("com.whatsapp", notification);
        info.title = "Ann";
        info.text = "See you at eight";
        NotificationQueue.getInstance().insert(info);
        // Drains what the start opened, so the next start read after resuming can only come from
        // the return.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }

        // restart().resume() runs the return to the desktop. The one-second idle then lets work
        // posted on resume start the alert.
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertNotNull(alert);
        assertEquals(NotificationMessageAlertActivity.class.getName(), alert.getComponent().getClassName());
    }
}
