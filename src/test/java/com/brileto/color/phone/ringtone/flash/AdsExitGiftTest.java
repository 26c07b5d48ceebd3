package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.ad.WeelInterstitialAdTransformerActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * 1.3 -> 1.2 from the home screen: opening the search from the desktop search bar (or the settings
 * panel, or the drawer) requests the exit interstitial when its Weel switch is on; leaving it with
 * Back sends the gift broadcast,
 * whose receiver shows that interstitial, or, with the ad shown over the bridge animation, opens the
 * "Weel" bridge screen, which shows it and closes with it. With the switch off nothing is requested
 * or shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExitGiftTest {

    @Before
    public void noExitAdLeft() {
        // The ad SDK's context, the ad pool and the request outlive each test's application: this
        // application's context, an empty pool, then a show with nothing pooled clears the request.
        AppLifecycle.setAppContext(RuntimeEnvironment.getApplication());
        AdManagerRegistry.getInstance().getAds(AdPlacements.INTERSTITIAL, 10);
        InterstitialAdManager.getInstance().showInterstitialAd(RuntimeEnvironment.getApplication(),
                InterstitialGiftBroadcastReceiver.GiftSource.SEARCH.getValue());
    }

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.refresh();
    }

    /** Opens and leaves the search; returns the screen the exit shows, or null. */
    private Intent openAndLeaveSearch(boolean weelSwitch) throws Exception {
        return openAndLeaveSearch(weelSwitch, false);
    }

    private Intent openAndLeaveSearch(boolean weelSwitch, boolean onAnimation) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The search needs an engine (remote config); the Weel switch of the search's exit; the
        // exit ad shown over the bridge screen's animation.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"SearchPartnerEngines\":{\"PartnerEngines\":"
                + "[{\"Name\":\"Web\",\"Url\":\"http://127.0.0.1/search?q=\",\"Visible\":true}]},"
                + "\"FullScreenADShowOnAnimation\":{\"OverMiniCodeEnable\":" + onAnimation
                + ",\"BelowMiniCodeEnable\":" + onAnimation + "},"
                + "\"WallpaperThemeExitAds\":{\"WeelSwitch\":{\"ExitSearchWeelEnable\":" + weelSwitch + "}}}}");
        Launcher launcher = LauncherTestApps.startHome(app).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        launcher.findViewById(R.id.panels_desktop_search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.findViewById(R.id.b33).isShown());
        assertEquals(weelSwitch, InterstitialAdManager.getInstance().isAdReady());

        return leave(app, launcher);
    }

    /** Back; the screen the exit then shows, or null. */
    private static Intent leave(Application app, Launcher launcher) throws Exception {
        launcher.onBackPressed();
        // The gift receiver works on a worker thread; the ad follows a short loading animation.
        for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** The home screen with the exit ad's switch weelKey on; what the start itself opened is dropped. */
    private static Launcher home(Application app, String weelKey) throws Exception {
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelSwitch\":"
                + "{\"" + weelKey + "\":true}}}}");
        Launcher launcher = LauncherTestApps.startHome(app).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        return launcher;
    }

    @Test
    public void theSettingsPanelRequestsTheExitAdWhichLeavingItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The desktop's "Settings" feature icon.
        ItemBinder.addItemToDatabase(app, AppShortcutInfo.fromFeatureId(14), ItemInfo.CONTAINER_DESKTOP, 0, 0, 0);
        Launcher launcher = home(app, "SettingsWeelEnable");
        View settingsIcon = null;
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if (v.getTag() instanceof AppShortcutInfo
                    && "settings".equals(((AppShortcutInfo) v.getTag()).getTargetComponent().getClassName())) {
                settingsIcon = v;
            }
        }
        settingsIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Launcher.LauncherState.SETTINGS_FEATURE, launcher.getState());
        assertTrue(InterstitialAdManager.getInstance().isAdReady());

        Intent shown = leave(app, launcher);
        assertNotNull("leaving the panel shows the exit ad", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void theDrawerRequestsTheExitAdWhichLeavingItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = home(app, "ExitAppDrawerWeelEnable");
        LauncherDrawerTest.swipeUp(launcher);
        assertEquals(Launcher.LauncherState.ALL_APPS, launcher.getState());
        assertTrue(InterstitialAdManager.getInstance().isAdReady());

        Intent shown = leave(app, launcher);
        assertNotNull("leaving the drawer shows the exit ad", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void leavingTheSearchShowsTheExitInterstitialItsOpeningRequested() throws Exception {
        Intent shown = openAndLeaveSearch(true);
        assertNotNull("the gift interstitial is shown", shown);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void overTheBridgeAnimationTheExitAdShowsInTheBridgeScreenWhichClosesWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bridgeIntent = openAndLeaveSearch(true, true);
        assertNotNull(bridgeIntent);
        assertEquals(WeelInterstitialAdTransformerActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        ActivityController<WeelInterstitialAdTransformerActivity> bridge =
                Robolectric.buildActivity(WeelInterstitialAdTransformerActivity.class, bridgeIntent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent ad = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the exit interstitial is shown", ad);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), ad.getComponent().getClassName());

        AdsTestSupport.findText(Robolectric.buildActivity(AcbFakeInterstitialActivity.class, ad).setup().get()
                .getWindow().getDecorView(), "Close").performClick();
        bridge.pause().resume();
        assertTrue("the bridge screen closes with the ad", AdsTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return bridge.get().isFinishing();
        }));
    }

    @Test
    public void theDrawersEmojiEntryRequestsTheExitAdWhichLeavingEmojiShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"WallpaperThemeExitAds\":{\"WeelSwitch\":"
                + "{\"EmojiWeelEnable\":true}}}}");
        Launcher launcher = LauncherTestApps.startHome(app).get();
        launcher.showAppsView("click");
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        TextView entry = AdsTestSupport.findText(launcher.getAppsView(), "Emoji");
        assertFalse(InterstitialAdManager.getInstance().isAdReady());
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher's launch broadcast of the feature's action requested the exit ad.
        assertTrue(InterstitialAdManager.getInstance().isAdReady());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EmojiActivity.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(EmojiActivity.class, open).setup().get().onBackPressed();
        Intent shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            shown = next != null && AcbFakeInterstitialActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull("leaving emoji shows the exit ad", shown);
    }

    @Test
    public void withTheSwitchOffNothingIsRequestedOrShown() throws Exception {
        Intent shown = openAndLeaveSearch(false);
        assertFalse(shown != null && AcbFakeInterstitialActivity.class.getName().equals(shown.getComponent().getClassName()));
    }
}
