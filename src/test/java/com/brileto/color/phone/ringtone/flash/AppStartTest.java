/*
 * Relies on Robolectric creating the manifest's Application before each test, so
 * LauncherApplication's start-up runs and fills LoadingHelper's counters. settle waits until every
 * counted stage has completed. The tests then check the stage count, the activity tracker,
 * AppContextHolder2 and the crash handler. A first uncaught exception must record last_crash_time,
 * schedule an RTC alarm for LauncherExtension and kill the process. A crash ten seconds after a
 * recorded one must do neither.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.desktop.LauncherExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * The program start: Android (here Robolectric) creates the manifest's Application, whose start-up
 * stages must all complete; and the crash handler it installs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs at most 100 rounds of idling the main looper and sleeping 20 ms, about two seconds in
     * all. The sleep gives off-main-thread work time to finish, and the final idle runs whatever
     * that work posted back.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && LoadingHelper.getCompletedCount() < LoadingHelper.getStageCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsAndEveryStartUpStageCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        settle();
        // Requires at least 46 stages; the message reports the actual count if fewer ran.
        assertTrue("stages run: " + LoadingHelper.getStageCount(), LoadingHelper.getStageCount() >= 46);
        assertEquals(LoadingHelper.getStageCount(), LoadingHelper.getCompletedCount());
        assertNotNull(((LauncherApplication) app).getActivityTracker());
        assertEquals(app, AppContextHolder2.getApplication());
    }

    /** An uncaught exception on a thread of the app's process. */
    private static void crashOnThread() throws InterruptedException {
        // The exception escapes run(), so it reaches uncaught-exception handling, where the
        // installed crash handler acts. join makes the assertions wait for the handler's effects.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        }, "crasher");
        thread.start();
        thread.join();
    }

    @Test
    public void crashRecordsTheTimeAndSchedulesTheRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        long before = System.currentTimeMillis();
        crashOnThread();

        // A stored time at or after before shows that this crash wrote it, not an earlier one.
        assertTrue(Preferences.getInstance().getLong("last_crash_time", 0L) >= before);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm's PendingIntent keeps its intent in the shadow, and that intent names the
        // activity the restart opens.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LauncherExtension.class.getName(), restart.getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the JVM, so the test can assert on it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void secondCrashWithinAMinuteIsNotRestarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        // Records a crash ten seconds ago; after it, the handler must schedule no alarm and must
        // not kill the process.
        Preferences.getInstance().putLong("last_crash_time", System.currentTimeMillis() - 10000L);
        crashOnThread();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
