/*
 * Builds a minus-one page inside a plain activity, with one stored note and fixed weather data,
 * and checks the weather and notes cards. It then follows the page's settings button into
 * MinusOnePageSettingsActivity and turns the notes row off there. The page, still attached, must
 * drop the notes card and keep the weather card. Last, it turns the master switch off, checks that
 * the tip screen starts, and sets both switches back on.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageSettingsActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelsMinusOneTest {

    /** The Application's part (AppContextHolder2 holds the context) while the manifest names none. */
    @Before
    public void holdContext() {
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
    }

    /**
     * findViewWithTag compares tags with equals, so a card whose tag is the Integer title resource
     * matches; it returns null when no card carries that tag, which the hidden-card check relies
     * on.
     */
    private static View card(MinusOnePageView page, int titleRes) {
        return page.findViewWithTag(titleRes);
    }

    /**
     * Walks the tree depth first and joins every TextView's text, each followed by a newline, so a
     * check like "Today\n" matches a TextView whose text ends in "Today"; other leaf views add
     * nothing.
     */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void pageShowsWeatherAndNotesAndItsSettingsHideACard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Note note = new Note();
        note.setNoteId("n1");
        note.setContent("Buy milk\nand eggs");
        note.setCreateTime(System.currentTimeMillis());
        note.setEditTime(System.currentTimeMillis());
        // The note is stored before the page is built, so the notes card finds it when it loads.
        new NotebookDatabase(host).insertNote(note);
        // Celsius is chosen so the expected temperature reads "21°C".
        TemperatureUnitPrefs.setFahrenheit(false);
        WeatherManager.getInstance().setWeatherData(new WeatherData2(new JSONObject(PanelsWeatherTest.LYON)));

        MinusOnePageView page = new MinusOnePageView(host);
        host.setContentView(page);
        // Runs the work posted to the main looper so the cards are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        String weather = text(card(page, R.string.a8k));
        // The joined text is the failure message, so a failing run shows what the card held.
        assertTrue(weather, weather.contains("Lyon") && weather.contains("21°C"));
        // Its forecast strip: today's low and high.
        assertTrue(weather, weather.contains("Today\n") && weather.contains("12° / 22°"));
        // Dark on the white card.
        assertEquals(0xFF212121, ((TextView) card(page, R.string.a8k).findViewById(R.id.auq)).getCurrentTextColor());
        assertTrue(text(card(page, R.string.xl)).contains("Buy milk"));

        page.findViewById(R.id.panels_minus_one_settings).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MinusOnePageSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("minus_one", started.getStringExtra("extra_from"));

        MinusOnePageSettingsActivity settings = Robolectric.buildActivity(MinusOnePageSettingsActivity.class, started).setup().get();
        RecyclerView shown = settings.findViewById(R.id.x5);
        // The list is measured 1080 wide and up to 4000 high, then laid out, so its rows are
        // created before the loop reads them.
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        shown.layout(0, 0, 1080, 4000);
        View notesRow = null;
        // Keeps the last row whose text holds the notes card's title; notesRow stays null if no
        // row matches.
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (text(shown.getChildAt(i)).contains(host.getString(R.string.xl))) {
                notesRow = shown.getChildAt(i);
            }
        }
        assertNotNull(notesRow);
        notesRow.findViewById(R.id.x8).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The switch is stored, and the page already on screen removes only the notes card.
        assertFalse(AdRegionCheck.isNotesEnabled());
        assertNull(card(page, R.string.xl));
        assertNotNull(card(page, R.string.a8k));

        // The master switch off (settings opened from the page) shows the minus-one tip screen.
        settings.findViewById(R.id.x1).performClick();
        assertFalse(AdRegionCheck.isMasterEnabled());
        Intent tip = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOneSettingTip.class.getName(), tip.getComponent().getClassName());
        // Starting the tip activity checks that it sets up from the intent it was sent.
        Robolectric.buildActivity(com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOneSettingTip.class, tip).setup();
        // Turns back on the two switches this test turned off.
        AdRegionCheck.setMasterEnabled(true);
        AdRegionCheck.setNotesEnabled(true);
    }
}
