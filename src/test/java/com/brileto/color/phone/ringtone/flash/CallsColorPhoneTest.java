/*
 * Opens ColorPhoneActivity after initColorPhone and finds its theme list by view tag. It locates
 * the item whose text starts with "Shining" and clicks it to get the ThemePreviewActivity intent.
 * Applying the theme in the preview must finish it and store 14 under
 * PREFS_SCREEN_FLASH_SELECTOR_INDEX. Pausing and resuming the home screen must then show that item
 * with a check mark.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the Call Flash screen lists the themes; a theme's preview applies it for every call. */
@RunWith(RobolectricTestRunner.class)
public class CallsColorPhoneTest {

    /**
     * The list is found by its tag under the content view, not by an id.
     */
    private static ListView list(ColorPhoneActivity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content))
                .findViewWithTag("theme_list");
    }

    @Test
    public void themeListPreviewAndApply() {
        Application app = CallsTestSupport.app();
        CallsTestSupport.initColorPhone();

        ActivityController<ColorPhoneActivity> home = Robolectric.buildActivity(ColorPhoneActivity.class,
                new Intent(app, ColorPhoneActivity.class)).setup();
        ListView list = list(home.get());
        int shining = -1;
        // If several items match, the last one wins; shining stays -1 if no item's text starts
        // with "Shining".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith("Shining")) {
                shining = i;
            }
        }
        assertTrue("Shining listed", shining >= 0);

        // No row view is passed; the index serves as both position and id.
        list.performItemClick(null, shining, shining);
        Intent preview = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());

        ThemePreviewActivity previewActivity = Robolectric.buildActivity(ThemePreviewActivity.class, preview).setup().get();
        assertEquals("Shining", ((TextView) previewActivity.findViewById(R.id.theme_name)).getText().toString());
        previewActivity.findViewById(R.id.theme_apply).performClick();
        assertTrue(previewActivity.isFinishing());
        assertEquals(14, PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0));

        // Pausing and resuming must refresh the list, after which the applied item's text ends
        // with two spaces and a check mark.
        home.pause().resume();
        assertEquals("Shining  \u2713", String.valueOf(list.getAdapter().getItem(shining)));
    }
}
