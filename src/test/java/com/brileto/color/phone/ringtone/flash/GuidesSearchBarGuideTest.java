package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Closing the search that was opened from the desktop search bar starts the search bar guide once:
 * the search gesture counts are synced, and five seconds later the guide queue moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesSearchBarGuideTest {

    private static void openAndClose(Launcher launcher) {
        View bar = launcher.getLayoutInflater().inflate(R.layout.panels_search_bar, launcher.getDragLayer(), false);
        launcher.getDragLayer().addView(bar);
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = launcher.findViewById(R.id.b33);
        assertTrue(box.isShown());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isShown());
    }

    @Test
    public void closingSearchRunsTheSearchBarGuideOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (PanelsLocalServer server = new PanelsLocalServer("/search", "text/html", "<html></html>");
             java.io.FileOutputStream out = new java.io.FileOutputStream(
                     new java.io.File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            // The search screen needs its engine (remote config, its local file).
            out.write(("{\"Application\":{\"SearchPartnerEngines\":{\"PartnerEngines\":[{\"Name\":\"Google\","
                    + "\"Url\":\"" + server.baseUrl() + "/search?q=\",\"Visible\":true}]}}}").getBytes("UTF-8"));
        }
        RemoteConfig.refresh();
        // The search store is the process's first application's: a search an earlier test opened (and
        // the guide it ran) would already be counted; this start counts from none.
        java.lang.reflect.Field store = SearchSettings.class.getDeclaredField("prefs");
        store.setAccessible(true);
        ((PreferencesProvider) store.get(null)).remove("show_search_gesture_counts");
        LauncherTestApps.noGuides();
        Launcher launcher = LauncherTestApps.startHome(context).get();

        openAndClose(launcher);
        assertEquals(GuideManager.GuideType.SEARCH_BAR_GUIDE, GuideManager.getInstance().getCurrent().guideType);
        assertFalse(SearchSettings.shouldShowSearchGesture());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(GuideManager.getInstance().isShowing());

        // Synced once, the guide does not come back.
        openAndClose(launcher);
        assertFalse(GuideManager.getInstance().isShowing());
    }
}
