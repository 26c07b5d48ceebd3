package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The desktop tips: back on the desktop, the phone-master tip (CPU cooler here) offers its tool. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsPhoneMasterTipTest {

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote-config.json").delete();
        RemoteConfig.refresh();
    }

    /** The guide manager is one per process: guides earlier tests left active would drop this tip. */
    @org.junit.Before
    public void noGuideActive() {
        // ... and a menu an earlier test left open keeps guides off.
        LauncherTestApps.noGuides();
    }

    /**
     * Tips on, no new-user wait, no interval; no greeting; every roll lands on the CPU cooler tip. The desktop is
     * started, left and returned to, and the tip is showing.
     */
    private static ActivityController<Launcher> returnToTheDesktopWithTheTip(Application app) throws Exception {
        String json = "{\"Application\":{\"DesktopTips\":{\"Enable\":true,\"NewUserHours\":0,\"ShowIntervalMinutes\":0,"
                + "\"PhoneMaster\":{\"Enable\":true},\"DesktopTipsShowRate\":{\"GreetingShowRate\":0,"
                + "\"OtherContentRate\":\"0|0|0|0|0|0|0|0|0|100|100|100|100\"}}}}";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "remote-config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        RemoteConfig.refresh();

        ActivityController<Launcher> home = LauncherTestApps.startHome(app);
        home.pause().stop();
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        return home;
    }

    @Test
    public void cpuCoolerTipShowsOnReturnToTheDesktopAndOpensTheCooler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        returnToTheDesktopWithTheTip(app);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.bl6), ((TextView) tip.findViewById(R.id.ac3)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }

        tip.findViewById(R.id.ac6).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void tipClosesWithTheDesktop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> home = returnToTheDesktopWithTheTip(app);
        Dialog tip = ShadowDialog.getLatestDialog();

        home.pause().stop().destroy();

        assertFalse("the tip's window is gone with the desktop", tip.isShowing());
    }
}
