package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.fallmaster.FallMasterProActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 1.11: Fall Master opened from the game centre shows its guide once, then the start button; it
 * requests the "Game" interstitial it shows between rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFallMasterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"GameCenter\":{\"GameRecommend\":"
                + "[{\"package_id\":\"fall-master\",\"islandscape\":false,\"title\":\"Fall Master\"}]}}}");
    }

    @Test
    public void fallMasterFromTheGameCentreShowsItsGuideAndRequestsTheGameInterstitial() throws Exception {
        GameManager.getInstance().launchGameById("fall-master", 1);

        Intent open = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(open);
        assertEquals("launcher.action.game.fallmaster", open.getAction());
        ActivityController<FallMasterProActivity> game =
                Robolectric.buildActivity(FallMasterProActivity.class, open).setup();

        View guide = game.get().findViewById(R.id.tf);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, game.get().findViewById(R.id.th).getVisibility());
        assertTrue("the Game interstitial is requested", AdsTestSupport.waitFor(
                () -> AdManagerRegistry.getInstance().getAvailableCount("Game") > 0));
    }
}
