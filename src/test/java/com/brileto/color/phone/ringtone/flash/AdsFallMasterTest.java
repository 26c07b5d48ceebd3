/*
 * Drives the Fall Master game end to end under Robolectric with native graphics. The setup fills
 * in the app contexts, starts the ad manager and writes a remote config whose game-centre list
 * holds a "fall-master" entry, so that launching that id through GameManager starts the game by
 * its action. The test checks that the guide view shows while th is hidden, and waits for the
 * "Game" pool to hold an ad. It then starts a round and repeatedly lays out, draws and advances
 * the main looper until the app starts an activity, which must be the fake interstitial.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.fallmaster.FallMasterProActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * 1.11: Fall Master opened from the game centre shows its guide once, then the start button; it
 * requests the "Game" interstitial, which a round's result panel shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsFallMasterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        // The contexts are set before the ad manager starts, so its init finds them.
        AcbAdsManager.getInstance().init(app);
        // Polls until the ad manager's startup has given AppLifecycle a context; the next line
        // then sets it to the test application after that point.
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
        // GameManager resolves "fall-master" against this GameRecommend list, so the launch below
        // depends on this entry.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"GameCenter\":{\"GameRecommend\":"
                + "[{\"package_id\":\"fall-master\",\"islandscape\":false,\"title\":\"Fall Master\"}]}}}");
    }

    @Test
    public void fallMasterFromTheGameCentreShowsItsGuideAndRequestsTheGameInterstitial() throws Exception {
        // The game's sounds (raw e, f) play in Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        GameManager.getInstance().launchGameById("fall-master", 1);

        // The game is started by an action rather than by a component, so the action is what
        // identifies it here.
        Intent open = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(open);
        assertEquals("launcher.action.game.fallmaster", open.getAction());
        // Robolectric only records started intents, so the test builds and sets up the game
        // activity from the recorded one itself.
        ActivityController<FallMasterProActivity> game =
                Robolectric.buildActivity(FallMasterProActivity.class, open).setup();

        View guide = game.get().findViewById(R.id.tf);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, game.get().findViewById(R.id.th).getVisibility());
        // waitFor returns whether the condition came true, so its result serves as the assertion.
        assertTrue("the Game interstitial is requested", AdsTestSupport.waitFor(
                () -> AdManagerRegistry.getInstance().getAvailableCount("Game") > 0));

        // A round the player does not steer ends on its own; its result panel shows the ad.
        game.get().onBackPressed();
        // The click on ti follows the back press; the loop below then lets the round run with no
        // further input.
        game.get().findViewById(R.id.ti).performClick();
        View root = game.get().getWindow().getDecorView();
        // Nothing draws the window under Robolectric, so the test draws the decor view into its
        // own 1080x1920 bitmap, matching the measure specs below.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        Intent ad = null;
        // At most 600 passes of 200 ms each, that is 120 s of simulated time, before giving up;
        // the loop ends on the first started activity.
        for (int i = 0; i < 600 && ad == null; i++) {
            // Measure and layout run on every pass so that views the game adds or changes get
            // sizes before they are drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The scenes move their items and check collisions as they draw.
            root.draw(canvas);
            // Moves the main looper's clock 200 ms forward, running whatever the game posted or
            // scheduled in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Any started activity stops the loop, so the two asserts below check that it is the
            // fake interstitial.
            ad = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the result panel shows the Game interstitial", ad);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.tg).getVisibility());
    }
}
