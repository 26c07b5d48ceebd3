/*
 * Robolectric tests of the game center list. setUp writes a remote-config.json with three games
 * into the app's files folder and sets both context holders, then each test builds
 * GameListActivity. One test checks that every game's name is shown and that tapping the top game
 * starts its intent. The other checks that the ad container is visible again after the user leaves
 * the list and comes back.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravoria.gamecenter.GameListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Game center: the games of the config are listed by name, and a tap starts the game. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasGameCenterTest {

    private Application app;

    /**
     * The config file is written before any activity is built, so the list can read it when it is
     * created. Lucky is marked istopgame, and the other two games go in the grid.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContextHolder2.context = app;
        // The game list of the (local) remote config: Lucky a top game, Fall Master and a Feast game
        // (one the Feast list lacks) in the grid.
        String config = "{\"Application\":{\"GameCenter\":{\"GameRecommend\":[{\"package_id\":\"lucky\","
                + "\"islandscape\":false,\"istopgame\":true,\"title\":\"Lucky\",\"topgame_image_url\":\"\"},"
                + "{\"package_id\":\"fall-master\",\"islandscape\":false,\"title\":\"Fall Master\"},"
                + "{\"package_id\":\"901\",\"islandscape\":false,\"title\":\"Bubble Pop\"}]}}}";
        // try-with-resources closes the stream, so the whole JSON is on disk before any test runs.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "remote-config.json"))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void configuredGameIsListedAndStarts() {
        GameListActivity center = Robolectric.buildActivity(GameListActivity.class,
                new Intent(app, GameListActivity.class)).setup().get();
        RecyclerView list = center.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Layout, then idle, then layout again: the idle runs work posted during the first pass,
        // and the second pass lays out whatever that work changed.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Each tile shows its game's name.
        assertNotNull(LauncherTestApps.shownText(list, "Fall Master"));
        assertNotNull(LauncherTestApps.shownText(list, "Bubble Pop"));
        TextView name = LauncherTestApps.shownText(list, "Lucky");
        assertNotNull("the top game's card shows its name", name);
        // Walks up from the name text to its nearest ancestor with a click listener, taken as the
        // tile that handles the tap.
        View tile = name;
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();

        // Other activities may start first, so started intents are drained until one has the
        // action launcher.action.game.lucky; null means none matched.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !"launcher.action.game.lucky".equals(started.getAction())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the game starts", started);
        // The game intent is aimed at this app's own package and carries a "from" extra.
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(started.hasExtra("from"));
    }

    @Test
    public void gameViewIsShownAgainAfterReturning() {
        ActivityController<GameListActivity> controller =
                Robolectric.buildActivity(GameListActivity.class, new Intent(app, GameListActivity.class)).setup();
        // The user goes home and comes back to the game list.
        controller.pause().stop().restart().start().resume();
        // The pause, stop, restart, start and resume calls follow the lifecycle of going home and
        // back. The container must be VISIBLE after the resume.
        View container = controller.get().findViewById(R.id.ad_container_view);
        assertEquals("the game view's container shows again", View.VISIBLE, container.getVisibility());
    }
}
