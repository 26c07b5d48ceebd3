package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Wind chime: it hangs over the home page; a tap opens the moment hub with its date and weather; the
 * date opens the first installed calendar app of the config's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasWindChimeTest {

    @Test
    public void tappingTheChimeOpensTheMomentHub() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The config's calendar apps: the first is not installed, the second is.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write(("{\"Application\":{\"AppLists\":{\"Calendar\":[\"com.example.nocalendar\","
                    + "\"com.example.calendar\"]}}}").getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        ComponentName calendar = LauncherTestApps.install(context, "com.example.calendar", "Calendar");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View chime = launcher.findViewById(R.id.baw);
        assertTrue("the chime hangs over the home page", chime.isShown());

        chime.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View hub = launcher.findViewById(R.id.launcher_moment);
        assertTrue(hub.isShown());
        assertTrue("the hub slid fully in", hub.getTranslationY() == 0f);
        assertTrue(launcher.isInState(Launcher.LauncherState.MOMENT));
        assertTrue("the hub shows the date", launcher.findViewById(R.id.awo).isShown());
        // The date opens the calendar app.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launcher.findViewById(R.id.awo).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(calendar, started.getComponent());

        // Back closes it.
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(hub.isShown());
        assertTrue(launcher.isInState(Launcher.LauncherState.WORKSPACE));
    }

    private static void drag(View chime, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, 10f, ys[i], 0);
            chime.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aLongPullOpensTheHubAndAShortOneLetsItGoBack() {
        Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View chime = launcher.findViewById(R.id.baw);
        View hub = launcher.findViewById(R.id.launcher_moment);
        int height = launcher.getWindow().getDecorView().getHeight();
        int slop = android.view.ViewConfiguration.get(launcher).getScaledTouchSlop();

        // Pulled down and let back up, the finger on the chime all the way: no tap opens the hub.
        drag(chime, 1f, 2f + slop, 1f, 1f);
        assertFalse(hub.isShown());
        assertFalse(launcher.isInState(Launcher.LauncherState.MOMENT));

        // Pulled a little (less than a seventh of the screen): the hub slides back out.
        drag(chime, 100f, 140f, 150f, 150f);
        assertFalse(hub.isShown());
        assertFalse(launcher.isInState(Launcher.LauncherState.MOMENT));

        // Pulled down half the screen: the hub comes in and opens.
        drag(chime, 100f, 140f, 140f + height / 2f, 140f + height / 2f);
        assertTrue(hub.isShown());
        assertTrue(launcher.isInState(Launcher.LauncherState.MOMENT));
    }

}
