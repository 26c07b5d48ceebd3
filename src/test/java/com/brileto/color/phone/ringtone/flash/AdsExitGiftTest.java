package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 1.3 -> 1.2: opening the search panel requests the exit interstitial when its Weel switch is on;
 * leaving the panel sends the gift broadcast, whose receiver shows that interstitial. With the
 * switch off nothing is requested and the gift shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExitGiftTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
        InterstitialAdManager.getInstance().init((LauncherApplication) app);
    }

    @Test
    public void openingSearchRequestsTheExitAdAndLeavingItShowsIt() throws Exception {
        AdsTestSupport.writeRemoteConfig(app,
                "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelSwitch\":{\"ExitSearchWeelEnable\":true}}}}");

        InterstitialAdManager.getInstance().tryShowFeatureAd("SEARCH");
        assertTrue("the exit ad is requested", InterstitialAdManager.getInstance().isAdReady());
        assertTrue(AdsTestSupport.waitFor(
                () -> AdManagerRegistry.getInstance().getAvailableCount(AdPlacements.INTERSTITIAL) > 0));

        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(app, true,
                InterstitialGiftBroadcastReceiver.Code.SEARCH.getValue());

        Intent shown = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the gift interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void withTheSwitchOffNothingIsRequestedOrShown() throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{}");

        InterstitialAdManager.getInstance().tryShowFeatureAd("SEARCH");
        assertFalse(InterstitialAdManager.getInstance().isAdReady());

        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(app, true,
                InterstitialGiftBroadcastReceiver.Code.SEARCH.getValue());

        assertNull(AdsTestSupport.nextStartedActivity(app));
    }
}
