/*
 * Tests the need-boost tip through the process-wide GuideManager. settledGuides first waits for
 * the app's loading stages and clears any guide left showing or queued. A tip shown on a TipTarget
 * then stays up until about five seconds have passed, while a tip given a plain object instead is
 * gone at once.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsBoostTipTest {

    /**
     * Lets the app's start stages finish (some run on their own threads) and clears the guides they
     * or earlier tests left on screen, queued or switched off (the manager is one per process).
     */
    private static GuideManager settledGuides() throws InterruptedException {
        // Up to 500 rounds of 20 ms real sleep, about ten seconds. Stages on their own threads
        // advance in real time, while each idle runs the parts they post to the main thread.
        for (int i = 0; i < 500 && LoadingHelper.getCompletedCount() < LoadingHelper.getStageCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Ten seconds of simulated time run main-thread work the stages delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        GuideManager guides = GuideManager.getInstance();
        // Switched on because an earlier test may have turned guides off.
        guides.setGuideEnabled(true);
        // Each dismiss can bring the next queued guide on screen, so it repeats until none shows
        // or waits, at most 20 times.
        for (int i = 0; i < 20 && (guides.isShowing() || guides.getContext().isPending()); i++) {
            guides.dismiss();
        }
        return guides;
    }

    @Test
    public void theNeedBoostTipShowsOnItsTargetForFiveSeconds() throws InterruptedException {
        Application app = ToolsTestApps.app();
        // LauncherApplication's "SetupBoostTip" stage.
        SetupBoostTipHelper.initBoostTip();
        GuideManager guides = settledGuides();
        TipTarget boostIcon = new TipTarget(1, "boost");

        guides.show(app, GuideManager.GuideType.NEED_BOOST_TIP, boostIcon, true);
        assertTrue(guides.isShowing());
        assertEquals(GuideManager.GuideType.NEED_BOOST_TIP, guides.getCurrentContext().guideType);

        // Still showing after 4900 ms and gone after 5100 ms, so the tip's timeout falls between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(guides.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(guides.isShowing());
    }

    @Test
    public void aTipWithoutItsTargetIsDismissedAtOnce() throws InterruptedException {
        Application app = ToolsTestApps.app();
        SetupBoostTipHelper.initBoostTip();
        GuideManager guides = settledGuides();

        // A string where a TipTarget would go, so the tip has no target to attach to.
        guides.show(app, GuideManager.GuideType.NEED_BOOST_TIP, "not a target");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guides.isShowing());
    }
}
