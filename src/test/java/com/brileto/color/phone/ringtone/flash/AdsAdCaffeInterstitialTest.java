/*
 * Robolectric tests of the AdCaffe interstitial path. The first loads an ad and follows the intent
 * it starts into AdCaffe's InterstitialActivity, checks the ad text and the Close button, and then
 * checks the callbacks the listener heard in order. The second builds that activity with no ad.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ad.adcaffe.adview.interstitial.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.14: an AdCaffe interstitial (the lucky draw's "GameAdCaffe") loads and opens AdCaffe's
 * full-screen screen with the ad; its Close ends the screen and reports the dismissal. The screen
 * opened with no ad closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAdCaffeInterstitialTest {

    @Test
    public void theLoadedAdShowsInItsScreenAndCloseDismissesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Records each listener callback by name so the order can be asserted at the end.
        final List<String> heard = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app);
        ad.setInterstitialAdListener(new InterstitialAd.InterstitialAdListener() {
            @Override public void onShown() { heard.add("opened"); }
            @Override public void onAdShown() { heard.add("shown"); }
            @Override public void onAdNotShown() { heard.add("not shown"); }
            @Override public void onAdDismissed() { heard.add("dismissed"); }
        });
        ad.load("GameAdCaffe");

        Intent started = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(started);
        // Robolectric records started intents without launching them, so the captured intent is
        // used to build the screen by hand.
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen =
                Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        assertNotNull(AdsTestSupport.findText(screen.get().getWindow().getDecorView(), "AdCaffe Ad"));

        TextView close = AdsTestSupport.findText(screen.get().getWindow().getDecorView(), "Close");
        close.performClick();
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle so that callbacks sent on close or on teardown are all
        // recorded before the check.
        screen.pause().stop().destroy();
        // An exact string match checks the order, that onAdNotShown never fired and that no
        // callback came twice.
        assertEquals("[opened, shown, dismissed]", heard.toString());
    }

    @Test
    public void theScreenWithoutAnAdClosesAtOnce() {
        // interstitialView is static, so a view left over from another test is cleared before
        // setup runs onCreate.
        InterstitialActivity.interstitialView = null;
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
