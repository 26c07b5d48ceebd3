/*
 * Covers launching a Feast game from the game centre. The setup writes a game-centre entry whose
 * package id "47" equals the cpid of the only entry in an injected Feast list, so
 * launchGameById("47", 1) is expected to start FeastActivity with cpid 47. The first test builds
 * that page, checks the loading title, advances six simulated seconds and expects "100%" with gvlv
 * hidden. The second removes content_list_type from the list and expects the page to stay open.
 * The third starts the page for cpid 99, which the list lacks, and expects it to finish.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 1.12: a Feast game of the game centre (its package id is the Feast placement) opens the Feast
 * page full screen with the game's "loading x%" overlay; a placement the Feast list lacks closes
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeastGameTest {
    /**
     * The second test strips content_list_type with a plain text replace, so this field and its
     * trailing comma must stay spelled exactly as here.
     */
    private static final String LIST = "{\"code\":0,\"data\":{\"config\":{\"sampling_rate\":\"100\"},"
            + "\"feast_list\":[{\"cpid\":47,\"cid\":3,\"title\":\"Basketball\",\"tech_type\":\"game\","
            + "\"content_list_type\":\"single-item\",\"orientation\":\"portrait\","
            + "\"url\":\"about:blank\"}]}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        // The package id is the string "47" while the list's cpid is the number 47; the launch
        // relies on the two matching.
        AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"GameCenter\":{\"GameRecommend\":"
                + "[{\"package_id\":\"47\",\"islandscape\":false}]}}}");
        FeastConfig.getInstance().setFeastListResponse(new Gson().fromJson(LIST, FeastListResponse.class));
    }

    @Test
    public void feastGameOpensTheFeastPageWithItsLoadingOverlay() throws Exception {
        GameManager.getInstance().launchGameById("47", 1);

        Intent page = AdsTestSupport.nextStartedActivity(app);
        assertNotNull("the Feast page is opened", page);
        assertEquals(FeastActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(47, page.getIntExtra("cpid", 0));

        // The recorded intent is turned into a running page here; before setup it exists only as
        // an intent.
        ActivityController<FeastActivity> controller = Robolectric.buildActivity(FeastActivity.class, page).setup();
        assertFalse(controller.get().isFinishing());
        TextView title = controller.get().findViewById(R.id.game_loading_page_title);
        assertEquals(app.getString(R.string.game_activity_loading_description), title.getText().toString());

        // Six seconds of main-looper time is what the test allows for the loading progress to
        // reach 100%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TextView progress = controller.get().findViewById(R.id.game_loading_page_loading_text);
        assertEquals("100%", progress.getText().toString());
        // A hidden gvlv is what the test takes as the loaded state.
        assertEquals("the game shows once loaded", View.GONE,
                controller.get().findViewById(R.id.gvlv_gvlv).getVisibility());
    }

    @Test
    public void feastGameWithoutAListTypeOpensItsPage() throws Exception {
        // Removing the key together with its comma leaves valid JSON, so Gson parses an entry
        // without a list type.
        FeastConfig.getInstance().setFeastListResponse(new Gson().fromJson(LIST.replace(
                "\"content_list_type\":\"single-item\",", ""), FeastListResponse.class));
        GameManager.getInstance().launchGameById("47", 1);
        Intent page = AdsTestSupport.nextStartedActivity(app);

        ActivityController<FeastActivity> controller = Robolectric.buildActivity(FeastActivity.class, page).setup();

        assertFalse(controller.get().isFinishing());
        // Here gvlv is checked right after setup, with no clock advance.
        assertEquals(View.GONE, controller.get().findViewById(R.id.gvlv_gvlv).getVisibility());
    }

    @Test
    public void placementMissingFromTheListClosesThePage() {
        // cpid 99 has no entry in the injected list; the start only records an intent, which is
        // read back from the application.
        FeastActivity.start(app, 99, null);
        Intent page = shadowOf(app).getNextStartedActivity();

        ActivityController<FeastActivity> controller = Robolectric.buildActivity(FeastActivity.class, page).setup();

        assertTrue(controller.get().isFinishing());
    }
}
