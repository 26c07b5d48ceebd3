/*
 * Opens NewsSettingsActivity with both news settings stored as off, then taps two rows in turn.
 * Each tap must flip the row's switch and store the matching setting. A listener registered for
 * "news.show.on.home.setting.changed" records the event names, and only the first row's tap adds
 * one, so the count stays at one after the second tap.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.brileto.color.phone.ringtone.flash.desktop.news.NewsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** News settings: tapping a row flips its switch, stores it, and the headline row tells the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelsNewsSettingsTest {

    @Test
    public void tappingTheRowsStoresTheNewsSettings() {
        // Both settings start off, so the switches' starting state and each tap's expected result
        // are known.
        NewsPrefs.setShowNewsOnHome(false);
        NewsPrefs.setSaveNewsData(false);
        final List<String> events = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String event, EventData2 data) {
                events.add(event);
            }
        };
        EventBus.register("news.show.on.home.setting.changed", listener);
        try {
            NewsSettingsActivity activity = Robolectric.buildActivity(NewsSettingsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewsSettingsActivity.class)).setup().get();
            SwitchCompat headline = activity.findViewById(R.id.xc);
            assertFalse(headline.isChecked());
            assertTrue(events.isEmpty());

            // The tap is on the row, R.id.xa, and not on its switch; the row has to pass the
            // change on to the switch R.id.xc.
            activity.findViewById(R.id.xa).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(headline.isChecked());
            assertTrue(NewsPrefs.isShowNewsOnHome());
            assertEquals(1, events.size());

            activity.findViewById(R.id.xd).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((SwitchCompat) activity.findViewById(R.id.xf)).isChecked());
            assertTrue(NewsPrefs.isSaveNewsData());
            // Still one event: the save-news row stores its setting without sending the
            // home-screen event.
            assertEquals(1, events.size());
        } finally {
            // Unregistering in finally keeps the listener from collecting events in later tests.
            EventBus.unregister(listener);
        }
    }
}
