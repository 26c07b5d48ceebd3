package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ad.WeelInterstitialAdTransformerActivity;
import com.brileto.color.phone.ringtone.flash.view.FlipBookAdLoadingView;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 1.2: the "Weel" exit interstitial's bridge screen: the flip-book loading animation runs, then the
 * exit interstitial (requested earlier, §1.3) shows; closing it closes the bridge screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsWeelGiftTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = app;
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
    }

    @Test
    public void bridgeScreenShowsTheExitInterstitialAndClosesWithIt() throws Exception {
        AdManagerRegistry.getInstance().preload(1, AdPlacements.INTERSTITIAL);
        assertTrue(AdsTestSupport.waitFor(
                () -> AdManagerRegistry.getInstance().getAvailableCount(AdPlacements.INTERSTITIAL) > 0));

        WeelInterstitialAdTransformerActivity.start(app, "search",
                WeelInterstitialAdTransformerActivity.ANIM_TYPE_FLIPBOOK);
        Intent bridgeIntent = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(bridgeIntent);
        ActivityController<WeelInterstitialAdTransformerActivity> bridge =
                Robolectric.buildActivity(WeelInterstitialAdTransformerActivity.class, bridgeIntent).setup();
        FlipBookAdLoadingView loading = bridge.get().findViewById(R.id.ahr);
        assertEquals(View.VISIBLE, loading.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent adIntent = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the exit interstitial is shown", adIntent);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), adIntent.getComponent().getClassName());
        Activity adScreen = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, adIntent).setup().get();
        TextView close = AdsTestSupport.findText(adScreen.getWindow().getDecorView(), "Close");
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the bridge screen closes with the ad", bridge.get().isFinishing());
    }
}
