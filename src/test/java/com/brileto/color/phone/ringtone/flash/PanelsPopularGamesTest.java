/*
 * Writes a remote-config.json with two game entries into the app's files directory and calls
 * RemoteConfig.refresh, so the minus-one page's popular-games card reads those games. The test
 * expects one row per entry, in file order, each showing its title. A click on the first row's
 * R.id.au1 must start an intent whose action ends in the entry's package_id and which carries a
 * "from" extra of 13.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The minus-one page's popular-games card lists the game center's games; tapping one opens it. */
@RunWith(RobolectricTestRunner.class)
public class PanelsPopularGamesTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both context holders are set before RemoteConfig.refresh runs and before the page is
        // built.
        AppContextHolder2.context = context;
        AppContext.setContext(context);
        String json = "{\"Application\":{\"GameCenter\":{\"GameRecommend\":["
                + "{\"package_id\":\"lucky\",\"islandscape\":false,\"istopgame\":false,\"title\":\"Lucky Wheel\",\"icon_url\":\"\"},"
                + "{\"package_id\":\"fall-master\",\"islandscape\":true,\"istopgame\":false,\"title\":\"Fall Master\",\"icon_url\":\"\"}]}}}";
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "remote-config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // refresh runs after the file is closed, so it reads the full JSON.
        RemoteConfig.refresh();
    }

    @Test
    public void gamesCardListsTheGamesAndARowOpensItsGame() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOnePageView page = new MinusOnePageView(host);
        host.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();

        View card = page.findViewWithTag(R.string.xs);
        assertNotNull(card);
        ViewGroup rows = card.findViewById(R.id.panels_minus_one_card_content);
        // Two rows, one per GameRecommend entry.
        assertEquals(2, rows.getChildCount());
        assertEquals("Lucky Wheel", ((TextView) rows.getChildAt(0).findViewById(R.id.atz)).getText().toString());
        assertEquals("Fall Master", ((TextView) rows.getChildAt(1).findViewById(R.id.atz)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.au1).performClick();
        // The started intent is read from the application's shadow, not the host activity's,
        // because the tap starts the game through the application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("launcher.action.game.lucky", opened.getAction());
        assertEquals(13, opened.getIntExtra("from", -1));
    }
}
