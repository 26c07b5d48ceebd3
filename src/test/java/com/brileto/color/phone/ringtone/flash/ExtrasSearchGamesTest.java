/*
 * Checks that the search opened from the desktop search bar lists the game center's games from the
 * remote config, and that tapping a game's play button starts an activity whose action ends with
 * that game's package id. The config is written before the home screen starts. The bar is then
 * inflated into the drag layer and clicked, and the results view is laid out at a fixed 1080 by
 * 1920 before the game's title is looked up in it.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C8: the search's game strip lists the game center's games; a tapped game starts. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasSearchGamesTest {

    @Test
    public void searchGameStripStartsTheTappedGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config holds one visible search engine pointing at the loopback address and one game
        // whose package_id is lucky. The action asserted at the end is a fixed prefix followed by
        // that id.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"SearchPartnerEngines\":{\"PartnerEngines\":[{\"Name\":\"Google\","
                + "\"Url\":\"http://127.0.0.1/search?q=\",\"Visible\":true}]},\"GameCenter\":{\"GameRecommend\":[{\"package_id\":\"lucky\","
                + "\"islandscape\":false,\"istopgame\":false,\"title\":\"Lucky\",\"icon_url\":\"\",\"pic_url\":\"\"}]}}}");
        Launcher launcher = LauncherTestApps.startHome(app).get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }

        // The desktop search bar (placed as the drop target bar places it) opens the search.
        View bar = launcher.getLayoutInflater().inflate(R.layout.panels_search_bar, launcher.getDragLayer(), false);
        launcher.getDragLayer().addView(bar);
        // Idling the main looper runs the work the click posted, so the results view exists before
        // it is looked up.
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View results = launcher.findViewById(R.id.b2x);
        // Measuring and laying out by hand gives the results a real size before their text is
        // searched. The idle that follows runs any work the layout posted.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        View name = AdsTestSupport.findText(results, "Lucky");
        assertNotNull("the strip shows the game", name);
        ((View) name.getParent()).findViewById(R.id.play_btn).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("launcher.action.game.lucky", started.getAction());
    }
}
