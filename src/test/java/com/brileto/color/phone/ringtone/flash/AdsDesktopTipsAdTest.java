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

import com.brileto.color.phone.ringtone.flash.desktoptips.GreetingInterstitialAdTransformerActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * 1.8, the desktop tips' interstitial: a shown tip keeps one tips interstitial ready; when the
 * user closes the tip with the "disappear after ad" switch on, the tips' bridge screen shows it,
 * and closing the ad closes the tip.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsDesktopTipsAdTest {

    @Before
    public void noGuideActive() {
        // The ad SDK keeps the context of the first application of the process.
        AppLifecycle.setAppContext(RuntimeEnvironment.getApplication());
        // Guides an earlier test of the process left active would keep the tip away.
        LauncherTestApps.noGuides();
    }

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.refresh();
    }

    @Test
    public void closingATipShowsTheTipsInterstitialThenClosesTheTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tips on at once, every roll on the phone-master tip; the ad shows when a tip is closed.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"DesktopTips\":{\"Enable\":true,\"NewUserHours\":0,"
                + "\"ShowIntervalMinutes\":0,\"PhoneMaster\":{\"Enable\":true},\"DesktopTipsShowRate\":{\"GreetingShowRate\":0,"
                + "\"OtherContentRate\":\"0|0|0|0|0|0|0|0|0|100|100|100|100\"}},"
                + "\"FullScreenADShowOnAnimation\":{\"OverMiniCodeEnable\":true,\"BelowMiniCodeEnable\":true}}}");
        ActivityController<Launcher> home = LauncherTestApps.startHome(app);
        home.pause().stop();
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && tip.isShowing());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }

        tip.findViewById(R.id.ac8).performClick();
        Intent bridge = shadowOf(app).getNextStartedActivity();
        assertNotNull(bridge);
        assertEquals(GreetingInterstitialAdTransformerActivity.class.getName(), bridge.getComponent().getClassName());
        Robolectric.buildActivity(GreetingInterstitialAdTransformerActivity.class, bridge).setup();
        Intent ad = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(ad);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue("the tip waits for the ad", tip.isShowing());

        AdsTestSupport.findText(Robolectric.buildActivity(AcbFakeInterstitialActivity.class, ad).setup().get()
                .getWindow().getDecorView(), "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
    }
}
