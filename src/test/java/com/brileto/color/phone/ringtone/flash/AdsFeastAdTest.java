/*
 * Builds the Feast interstitial activity for one placement and checks its picture. The setup
 * starts FeastManager with no callback and puts a parsed one-entry Feast list (cpid 49) straight
 * into FeastConfig, so the activity reads that entry without a download. The test passes cpid 49
 * and a placement map in the intent. It checks that the picture is visible, that tapping it starts
 * FeastActivity with the same cpid, and that FeastAdStateStore then holds 1 for cpid 49.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.ad.FeastInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * 1.12: a Feast ad interstitial shows its placement's image material; tapping it opens the Feast
 * page of that placement and records the click.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeastAdTest {
    /**
     * The cpid 49 here must match the intent extra and the asserts below; the material and page
     * URLs point at the local machine and about:blank.
     */
    private static final String LIST = "{\"code\":0,\"data\":{\"feast_list\":[{\"cpid\":49,\"cid\":5,"
            + "\"title\":\"Legend Stone\",\"tech_type\":\"game\",\"content_list_type\":\"single-item\","
            + "\"material_id\":12,\"material_url\":\"http://127.0.0.1/material.png\",\"url\":\"about:blank\"}]}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        // A null callback means the start's result is not awaited; the list is set directly on the
        // next line.
        FeastManager.getInstance().init(app, null);
        FeastConfig.getInstance().setFeastListResponse(new Gson().fromJson(LIST, FeastListResponse.class));
    }

    @Test
    public void materialShowsAndItsTapOpensTheFeastPage() {
        HashMap<AdType2, String> placements = new HashMap<>();
        placements.put(AdType2.INTERSTITIAL, "Game");
        Intent intent = new Intent(app, FeastInterstitialActivity.class);
        intent.putExtra("cpid", 49);
        // HashMap is Serializable, so the placement map travels in the intent as a serializable
        // extra under exactly this key.
        intent.putExtra("placemnets", placements);
        ActivityController<FeastInterstitialActivity> controller =
                Robolectric.buildActivity(FeastInterstitialActivity.class, intent).setup();

        View picture = controller.get().findViewById(R.id.view_feast_ad_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();

        // The tap only records the FeastActivity start; the intent is read back from the
        // application's shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(FeastActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(49, page.getIntExtra("cpid", 0));
        // After one tap the stored state for cpid 49 is expected to be 1.
        assertEquals(1, FeastAdStateStore.getFeastAdState(app, 49));
    }
}
