/*
 * Checks under Robolectric that work queued through WorkScheduler runs only after its delay has
 * passed on the main looper's clock, and checks what each kind of work leaves behind: a posted
 * notification, a badge, a stored preference entry or a started activity. Every test first calls
 * ToolsTestApps.app(), so the shared context holder points at the test application before the
 * scheduler singleton is used. Time moves only through idleFor. Each assertion pair brackets a
 * delay: one check just before it ends and one just after.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.desktop.gdpr.GdprEmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolsScheduledWorkTest {

    /**
     * Advancing the main looper's virtual clock runs every task whose due time falls inside the
     * span, so delayed work fires on the test thread during this call.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Reads back whatever is posted under this id from the shadow notification manager; null means
     * nothing is posted under it yet.
     */
    private static Notification reminder(int id) {
        NotificationManager nm = (NotificationManager) ToolsTestApps.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void theBoostReminderWorkPostsTheReminderWhenItsDelayIsOver() {
        ToolsTestApps.app();
        WorkScheduler.getInstance().scheduleNotificationClean(7, Duration.ofHours(1).toMillis());

        // After 59 minutes the one-hour delay has not ended, so id 7 must still be empty; 2 more
        // minutes (61 in all) pass it.
        idleFor(Duration.ofMinutes(59));
        assertNull(reminder(7));
        idleFor(Duration.ofMinutes(2));
        Notification posted = reminder(7);
        assertNotNull(posted);
        assertEquals("Long time no boost", shadowOf(posted).getContentTitle().toString());
    }

    @Test
    public void aNewReminderRequestReplacesTheWaitingOne() {
        ToolsTestApps.app();
        WorkScheduler.getInstance().scheduleNotificationClean(8, Duration.ofMinutes(10).toMillis());
        // The same id is scheduled again with 60 minutes, and that request must replace the
        // 10-minute one.
        WorkScheduler.getInstance().scheduleNotificationClean(8, Duration.ofMinutes(60).toMillis());

        // At 11 minutes the first request would already have fired, so null here shows it was
        // replaced; at 61 minutes the later request has fired.
        idleFor(Duration.ofMinutes(11));
        assertNull(reminder(8));
        idleFor(Duration.ofMinutes(50));
        assertNotNull(reminder(8));
    }

    @Test
    public void theStartStageSchedulesTheDailyThemeBadgeOnce() {
        ToolsTestApps.app();
        // Fixes the default locale so the badge text compared below does not depend on the machine
        // running the test.
        Locale.setDefault(Locale.US);
        WorkScheduler scheduler = WorkScheduler.getInstance();
        // Turns the init flag off first, so the assertion after initWorkers shows that this call
        // set it.
        scheduler.removeWorkerFlag("worker_init_tag");
        // LauncherApplication's "InitScheduleWork" stage.
        scheduler.initWorkers();
        assertTrue(scheduler.isWorkerEnabled("worker_init_tag"));

        // At midnight the delay worker asks for the daily badge work, which shows the theme badge.
        idleFor(Duration.ofMillis(DateUtil.getRemainingDelay() + 1000));
        assertNull(BadgeManager.getBadge(11));
        idleFor(Duration.ofDays(1));
        BadgeFactory badge = BadgeManager.getBadge(11);
        assertNotNull(badge);
        assertEquals("New", String.valueOf(badge.getText()));
    }

    @Test
    public void theFeatureIconWorkStoresTheIconAndClearsItsFlag() {
        ToolsTestApps.app();
        WorkScheduler scheduler = WorkScheduler.getInstance();
        // Turns the flag on beforehand, so the later assertFalse shows that the work cleared it
        // rather than that it was never set.
        scheduler.setWorkerEnabled("boost_icon");
        ComponentName component = new ComponentName(ToolsTestApps.app(), "com.example.Feature");
        scheduler.scheduleFeatureIconUpdate(component, "boost_icon", "https://127.0.0.1/icon.png", 5000L);

        // Six seconds pass the 5000 ms delay given to scheduleFeatureIconUpdate.
        idleFor(Duration.ofSeconds(6));
        assertFalse(scheduler.isWorkerEnabled("boost_icon"));
        // Kept where the app's FeatureIconStore keeps it (the launcher state's context).
        assertEquals("https://127.0.0.1/icon.png", AppContext.getContext()
                .getSharedPreferences("feature_icon_store", Context.MODE_PRIVATE)
                .getString(component.flattenToString(), null));
    }

    @Test
    public void theGdprWorkAsksForConsentUnlessItWasGivenAndItsTapOpensTheConsentScreen() throws Exception {
        ToolsTestApps.app();
        // With consent accepted, the GDPR work still runs at 30 minutes, but it must post nothing
        // under 10010.
        ConsentManager.setConsentState(ConsentManager.ConsentState.ACCEPTED);
        WorkScheduler.getInstance().scheduleGdprNotification(Duration.ofMinutes(30).toMillis());
        idleFor(Duration.ofMinutes(31));
        assertNull(reminder(10010));

        // With consent pending, the same 30-minute delay applies: nothing at 29 minutes, then the
        // notification by 31.
        ConsentManager.setConsentState(ConsentManager.ConsentState.TO_BE_CONFIRMED);
        WorkScheduler.getInstance().scheduleGdprNotification(Duration.ofMinutes(30).toMillis());
        idleFor(Duration.ofMinutes(29));
        assertNull(reminder(10010));
        idleFor(Duration.ofMinutes(2));
        Notification posted = reminder(10010);
        assertNotNull(posted);
        assertEquals("Your privacy matters", shadowOf(posted).getContentTitle().toString());

        // Fires the notification's PendingIntent, then idles, so the activity start it causes is
        // recorded on the shadow application.
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(ToolsTestApps.app()).getNextStartedActivity();
        // Resolves the started intent through the package manager instead of reading a component
        // from it, so the check holds however the intent names its screen.
        assertEquals(GdprEmptyActivity.class.getName(),
                ToolsTestApps.app().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
