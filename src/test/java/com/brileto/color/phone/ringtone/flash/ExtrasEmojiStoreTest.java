/*
 * A Robolectric test serves a two-collection emoji config from a local server and points the
 * remote config at it. It waits until EmojiCollectionManager holds both collections before opening
 * the store. The store screen, a cell's Get button and a collection's detail page are then checked
 * against that config: Cats gets added, and Classic opens with its three emojis. Layout is forced
 * by hand after each state change so the lists have cells to search.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.emoji.EmojiDetailActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B4: the emoji store lists the collections of the emoji config that the config server gives. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasEmojiStoreTest {
    /**
     * Cats has one emoji and Classic has three, one of them a gif; the detail page's expected grid
     * count of 3 comes from Classic's list.
     */
    private static final String EMOJI_CONFIG = "{\"Data\":{\"Collections\":["
            + "{\"Name\":\"Cats\",\"Cover\":\"\",\"Emojis\":[{\"Url\":\"cat1.png\",\"Format\":\"png\"}]},"
            + "{\"Name\":\"Classic\",\"Cover\":\"\",\"Emojis\":[{\"Url\":\"a.png\",\"Format\":\"png\"},"
            + "{\"Url\":\"b.gif\",\"Format\":\"gif\"},{\"Url\":\"c.png\",\"Format\":\"png\"}]}]}}";

    /**
     * Measuring and laying out the decor view at a fixed 1080x1920 makes the recycler lists create
     * their cells, so that text lookups can find them.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void storeListsTheServersCollectionsAndGetAddsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (PanelsLocalServer server = new PanelsLocalServer("/apps/launcher/", "application/json", EMOJI_CONFIG)) {
            // EmojiConfig.init reads the ConfigServer BaseUrl from this remote config. The server
            // closes once both collections are loaded, and the rest of the test runs without it.
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ConfigServer\":{\"BaseUrl\":\"" + server.baseUrl() + "\"}}}");
            EmojiConfig.init();
            assertTrue(AdsTestSupport.waitFor(() -> EmojiCollectionManager.getInstance().getCount() == 2));
        }

        Activity store = Robolectric.buildActivity(EmojiStoreActivity.class, new Intent(app, EmojiStoreActivity.class)).setup().get();
        layOut(store);
        TextView cats = AdsTestSupport.findText(store.getWindow().getDecorView(), "Cats");
        // A cell is found through the parent of its title text, and its Get button is looked up
        // inside that cell, so the test does not rely on cell order.
        View catsCell = (View) cats.getParent();
        TextView get = catsCell.findViewById(R.id.agg);
        assertEquals("Get", get.getText().toString());
        get.performClick();
        // Layout runs again so the rebound cell shows "Added". Index 0 in isCollected matches
        // Cats' first place in the config.
        layOut(store);
        assertEquals("Added", ((TextView) catsCell.findViewById(R.id.agg)).getText().toString());
        assertTrue(EmojiCollectionManager.getInstance().isCollected(0));

        // The picture of "Classic" opens its page.
        View classicCell = (View) AdsTestSupport.findText(store.getWindow().getDecorView(), "Classic").getParent();
        classicCell.findViewById(R.id.age).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(EmojiDetailActivity.class, detail).setup().get();
        layOut(page);
        assertEquals("Classic", ((TextView) page.findViewById(R.id.emoji_detail_title)).getText().toString());
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.emoji_detail_grid)).getAdapter().getItemCount());
        assertEquals("Get", ((TextView) page.findViewById(R.id.emoji_detail_get)).getText().toString());
    }
}
