/*
 * Checks the notification cleaner: the blocked list, cleaning it, dropping an uninstalled app's
 * entries, the settings switches, and the result page card that leads either to access settings or
 * to the blocked list. Blocked notifications are rows in NotificationCleanerProvider. The tests
 * insert them directly through the content resolver, or post them to the listener service, which
 * blocks them and cancels the active ones. The result page card helper replays a junk clean that
 * found nothing, so the same card can be tapped before and after listener access is granted.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.badge.NotificationServiceV18;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationBlockedActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationGuideActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationSettingActivity;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsNotificationCleanerTest {

    /**
     * Inserts one blocked notification row straight into the provider, with the fixed text
     * "hello". The post time sets the list order, so 2 is listed before 1.
     */
    private static void block(String pkg, String title, long time) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("title", title);
        values.put("text", "hello");
        values.put("post_time", time);
        ToolsTestApps.app().getContentResolver().insert(NotificationCleanerProvider.getNotificationUri(ToolsTestApps.app()), values);
    }

    @Test
    public void blockedNotificationsAreListedAndCleaned() {
        block("com.example.shop", "Sale", 1L);
        block("com.example.news", "Breaking", 2L);
        NotificationBlockedActivity activity = Robolectric.buildActivity(NotificationBlockedActivity.class).setup().get();
        assertEquals("2 notifications blocked",
                ((TextView) activity.findViewById(R.id.tools_blocked_count)).getText().toString());
        // The newest is listed first, each row as "title: text", one per line.
        assertEquals("Breaking: hello\nSale: hello",
                ((TextView) activity.findViewById(R.id.tools_blocked_list)).getText().toString());
        assertTrue(NotificationCleanerProvider.isOrganizerRunning());

        activity.findViewById(R.id.tools_blocked_clean).performClick();
        // The clean work goes through the main looper, so the count is read only after it has been
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 notifications blocked",
                ((TextView) activity.findViewById(R.id.tools_blocked_count)).getText().toString());

        activity.findViewById(R.id.tools_blocked_settings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Counts the stored rows for one package. The cursor is closed in finally even if counting
     * throws.
     */
    private static int stored(String pkg) {
        android.database.Cursor c = ToolsTestApps.app().getContentResolver().query(
                NotificationCleanerProvider.getNotificationUri(ToolsTestApps.app()), null, "package_name=?", new String[]{pkg}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void uninstallingAnAppDropsItsBlockedNotifications() throws InterruptedException {
        block("com.example.shop", "Sale", 1L);
        block("com.example.news", "Breaking", 2L);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.shop"));
        // setClass sends the removal broadcast straight to the cleaner's receiver, and the
        // package: data URI names the app that was removed.
        removed.setClass(ToolsTestApps.app(), com.brileto.color.phone.ringtone.flash.notificationcleaner.NotificationCleanerReceiver.class);
        ToolsTestApps.app().sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 100 times at 20 ms, about two seconds in all, until the shop rows are gone.
        // The assertion that follows decides, so a slow delete fails instead of hanging.
        for (int i = 0; i < 100 && stored("com.example.shop") > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, stored("com.example.shop"));
        // The other package's row must be left alone.
        assertEquals(1, stored("com.example.news"));
    }

    @Test
    public void settingsTurnTheCleanerOnAndTheIgnoreListOff() {
        ToolsTestApps.app();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // The cleaner starts off, and one click on its switch must turn it on.
        assertFalse(NotificationCleanerProvider.isEnabled());
        ((CompoundButton) settings.findViewById(R.id.tools_setting_cleaner)).performClick();
        assertTrue(NotificationCleanerProvider.isEnabled());

        // Set straight on the activity, with no alert in between, so the switch and the stored
        // value change at once.
        settings.setIgnoreListEnabled(false);
        assertFalse(((CompoundButton) settings.findViewById(R.id.tools_setting_ignore_list)).isChecked());
        assertFalse(NotificationSettingActivity.isIgnoreListEnabled(settings));
    }

    /** After a junk clean found nothing: the result page's notification cleaner card, tapped. */
    private static Intent resultPageCleanerCard(Application app) {
        ToolsTestApps.noResultPageAds();
        // A junk clean with 0 bytes means nothing was found, and the notification cleaner card
        // appears on that page.
        ResultPageActivity.startJunkClean(app, 0L);
        ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Five seconds lets the result page animation finish and its cards appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewGroup items = page.findViewById(R.id.tools_result_items);
        // The notification cleaner card is taken as the last child of the items list.
        TextView card = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("Notification cleaner", card.getText().toString());
        card.performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theResultPageCardOpensTheAccessSettingsUntilAccessIsGrantedThenTheBlockedList() {
        Application app = ToolsTestApps.app();
        Intent first = resultPageCleanerCard(app);
        assertEquals(NotificationGuideActivity.class.getName(), first.getComponent().getClassName());
        // The card names itself as the entry point, and that is what lets the guide skip its
        // animation.
        assertEquals("RESULT_PAGE_CARD", first.getStringExtra("EXTRA_START_FROM"));
        // This entry skips the animated guide: the cleaner goes on and the access settings open.
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class, first).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        assertTrue(NotificationCleanerProvider.isCleanerEnabled());

        // The setting is a colon-separated list of listener components. Adding this app's
        // component grants it notification access, so the second tap on the card leads to the
        // blocked list.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.other/.Listener:" + app.getPackageName() + "/.Listener");
        NotificationCleanerProvider.setEnabled(true);
        Intent blockedList = resultPageCleanerCard(app);
        assertEquals(NotificationBlockedActivity.class.getName(), blockedList.getComponent().getClassName());

        // Other apps post to the listener: two are blocked, the one on the unblock list stays.
        ContentValues unblocked = new ContentValues();
        unblocked.put("package_name", "com.example.chat");
        // A package on the unblock list must keep its notifications.
        app.getContentResolver().insert(NotificationCleanerProvider.getUnblockListUri(app), unblocked);
        // setupService creates the listener service and calls its onCreate, as the system would.
        NotificationServiceV18 listener = Robolectric.setupService(NotificationServiceV18.class);
        post(listener, "com.example.shop", "Sale", 1);
        post(listener, "com.example.news", "Breaking", 2);
        post(listener, "com.example.chat", "Ann", 3);
        // Only the chat notification is still active, so the listener cancelled the other two
        // after they were posted.
        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("com.example.chat", left[0].getPackageName());
        NotificationBlockedActivity blocked = Robolectric.buildActivity(NotificationBlockedActivity.class, blockedList).setup().get();
        assertEquals("2 notifications blocked",
                ((TextView) blocked.findViewById(R.id.tools_blocked_count)).getText().toString());
        assertEquals("Breaking: hello\nSale: hello",
                ((TextView) blocked.findViewById(R.id.tools_blocked_list)).getText().toString());
    }

    /**
     * Builds a notification with title and text and wraps it as a StatusBarNotification. The
     * package is used for both package fields, the id is 1 and the post time is when. It is added
     * to the shadow's active list before onNotificationPosted, so the listener finds it active and
     * can cancel it.
     */
    private static void post(NotificationServiceV18 listener, String pkg, String title, long when) {
        Notification notification = new Notification.Builder(ToolsTestApps.app())
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText("hello").build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification,
                Process.myUserHandle(), when);
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
    }
}
