/*
 * Tests the themes hub's New tab against a catalogue that sets a top id: only themes whose
 * UpdateId does not exceed it are listed, in whatever order the items appear. openNewTab writes
 * and reloads the catalogue, builds the hub, turns the pager to index 1, and repeats measure,
 * layout and half a second of looper time as many times as asked. isNewRow then searches the pager
 * for a shown row title with the given text. The first test also taps the link below the list and
 * expects the pager to move to the categories page at index 2.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** Themes hub, "New" tab: the catalogue's themes up to its top id, then a link to the categories. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasThemesNewPageTest {

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
    }

    /**
     * Matching on the New row's id keeps same-named cells of the Hot page, held in the same pager,
     * from counting as New rows.
     */
    private static boolean isNewRow(View view, String name) {
        if (view.getId() == R.id.n_ && view instanceof android.widget.TextView) {
            return view.isShown() && name.contentEquals(((android.widget.TextView) view).getText());
        }
        // Other view groups are searched child by child in a depth-first walk that stops at the
        // first match.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (isNewRow(((android.view.ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes the catalogue, opens the themes hub from the menu and turns to its "New" tab, laid out layouts times. */
    private static ViewPager openNewTab(String catalogue, int layouts) throws Exception {
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write(catalogue);
        }
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(RuntimeEnvironment.getApplication(), "From Menu", 0)).setup().get();
        ViewPager themePages = hub.findViewById(R.id.axa);
        // Index 1 is the New page, and false skips the scroll animation so the change is
        // immediate.
        themePages.setCurrentItem(1, false);
        View root = hub.getWindow().getDecorView();
        // The caller picks the pass count. Each pass lays the whole window out at 1080 by 1920 and
        // then advances the looper by half a second.
        for (int i = 0; i < layouts; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return themePages;
    }

    @Test
    public void newTabListsThemesUpToTheTopIdAndLinksToCategories() throws Exception {
        // A top id of 2 against UpdateIds 1, 2 and 3 makes Blue Night and Red Sun due and leaves
        // Green Leaf waiting. Three layout passes are run.
        ViewPager themePages = openNewTab("{\"Themes\":{\"DefaultTopId\":2,\"Items\":{"
                + "\"com.theme.blue\":{\"Name\":\"Blue Night\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":1},"
                + "\"com.theme.red\":{\"Name\":\"Red Sun\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":2},"
                + "\"com.theme.green\":{\"Name\":\"Green Leaf\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":3}}}}", 3);
        assertEquals("New", themePages.getAdapter().getPageTitle(themePages.getCurrentItem()).toString());

        // The New list's rows (the Hot page keeps its own cells).
        assertTrue(isNewRow(themePages, "Red Sun"));
        assertTrue(isNewRow(themePages, "Blue Night"));
        // UpdateId 3 is past the top id: not out yet.
        assertFalse(isNewRow(themePages, "Green Leaf"));
        // Tapping the link below the list and idling moves the pager to index 2, the categories
        // page.
        ExtrasThemesHubTest.findShownText(themePages, "More themes in categories").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, themePages.getCurrentItem());
    }

    /** A newer theme waits past the top id while only one theme is out: that one is listed. */
    @Test
    public void newTabListsTheOneThemeOutWhileANewerOneWaits() throws Exception {
        // Here the waiting theme comes first in the items, with UpdateId 3 against a top id of 1.
        // A single layout pass is enough for Blue Night's row to show.
        ViewPager themePages = openNewTab("{\"Themes\":{\"DefaultTopId\":1,\"Items\":{"
                + "\"com.theme.green\":{\"Name\":\"Green Leaf\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":3},"
                + "\"com.theme.blue\":{\"Name\":\"Blue Night\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":1}}}}", 1);

        assertTrue(isNewRow(themePages, "Blue Night"));
        assertFalse(isNewRow(themePages, "Green Leaf"));
    }
}
