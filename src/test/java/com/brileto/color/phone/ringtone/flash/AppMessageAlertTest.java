/*
 * Drives the message alert end to end under Robolectric. setUp installs an SmsAssistantFeature as
 * the MessageAssistant and empties the NotificationQueue singleton, and tearDown empties it again
 * so no test sees another's messages. showAlertFromDesktop asks PhoneAssistantFeature to show and
 * checks that it launched NotificationMessageAlertActivity; that intent is then used to build the
 * activity under test. The enabled_notification_listeners secure setting grants or withholds
 * notification access, and the tests expect it to choose between the message view and the access
 * guide.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.calbefen.notification.NotificationMessageAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The message center alert: a chat message the message assistant queued is shown when the user
 * comes back to the desktop (PhoneAssistantFeature), and closing the alert empties the queue and
 * starts the interval before the assistant takes notifications again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessageAlertTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MessageAssistant.init(new SmsAssistantFeature());
        NotificationQueue.getInstance().clear();
    }

    @After
    public void tearDown() {
        NotificationQueue.getInstance().clear();
    }

    /**
     * Writes the setting in "package/class" component form, naming NotificationServiceV18 so that
     * the app's listener counts as enabled.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());
    }

    /**
     * show() must return true and leave the alert activity as the next started intent. Robolectric
     * only records started activities, so callers pass this intent to buildActivity themselves.
     */
    private Intent showAlertFromDesktop() {
        assertTrue(new PhoneAssistantFeature().show());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NotificationMessageAlertActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void queuedChatMessageIsShownAndClosingEmptiesTheQueue() {
        grantNotificationAccess();
        // A bare Notification whose time is set to now. The title and text go on the
        // NotificationInfo, and the title is what the alert later shows as the contact name.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        NotificationInfo info = new NotificationInfo("com.whatsapp", notification);
        info.title = "Ann";
        info.text = "See you at eight";
        NotificationQueue.getInstance().insert(info);
        // The queued message must make the feature available before the alert is opened.
        assertTrue(new PhoneAssistantFeature().isAvailable());

        ActivityController<NotificationMessageAlertActivity> controller =
                Robolectric.buildActivity(NotificationMessageAlertActivity.class, showAlertFromDesktop()).setup();
        NotificationMessageAlertActivity alert = controller.get();

        assertEquals("Ann", ((TextView) alert.findViewById(R.id.alert_contact_name)).getText().toString());
        RecyclerView list = (RecyclerView) alert.findViewById(R.id.recycler_view);
        // One queued message gives one list item, and the next button is expected to stay hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, alert.findViewById(R.id.alert_next_btn).getVisibility());

        // Taken before the close, so a stored destroy time at or after it proves that this close
        // wrote it.
        long before = System.currentTimeMillis();
        alert.findViewById(R.id.alert_close_btn).performClick();
        assertTrue(alert.isFinishing());
        // Takes the activity through destroy; only then are the emptied queue and the
        // KEY_DESTROY_TIME preference checked.
        controller.pause().stop().destroy();

        assertTrue(NotificationQueue.getInstance().getMessageGroups().isEmpty());
        assertTrue(app.getSharedPreferences(NotificationMessageAlertActivity.PREFS_NAME, 0)
                .getLong(NotificationMessageAlertActivity.KEY_DESTROY_TIME, 0L) >= before);
    }

    @Test
    public void withoutNotificationAccessTheAlertShowsTheAccessGuide() {
        // An empty listener list means no notification access, so the guide layout must show and
        // the message layout must be hidden.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        NotificationMessageAlertActivity alert =
                Robolectric.buildActivity(NotificationMessageAlertActivity.class, showAlertFromDesktop()).setup().get();

        assertEquals(View.VISIBLE, alert.findViewById(R.id.alert_guide_layout).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.alert_message_layout).getVisibility());
        alert.findViewById(R.id.alert_guide_ok_btn).performClick();
        assertTrue(alert.isFinishing());
    }
}
