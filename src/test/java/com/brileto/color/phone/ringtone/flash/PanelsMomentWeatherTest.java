/*
 * Starts the launcher home screen, hands the weather manager fixed weather data and opens the
 * moment hub with a click on R.id.baw. The hub's weather text must equal the manager's weather
 * text, which for this data starts with "Partly Cloudy ". A click on the shown weather icon must
 * start WeatherActivity. The finally block clears the weather data even when an assertion fails.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherIconView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The moment hub's weather: the condition of the weather answer, and its icon opens the weather screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelsMomentWeatherTest {

    @Test
    public void hubShowsTheWeatherAndItsIconOpensTheWeatherScreen() throws Exception {
        try {
            Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
            WeatherManager.getInstance().setWeatherData(new WeatherData2(new JSONObject(PanelsWeatherTest.LYON)));
            // Advances the main looper two seconds so delayed work, after the data is set and
            // after the click, runs before the views are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            launcher.findViewById(R.id.baw).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            assertEquals(WeatherManager.getInstance().getWeatherText(), ((TextView) launcher.findViewById(R.id.awm)).getText().toString());
            assertTrue(WeatherManager.getInstance().getWeatherText().startsWith("Partly Cloudy "));
            WeatherIconView icon = launcher.findViewById(R.id.awn);
            assertTrue(icon.isShown());
            icon.performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Clearing the data keeps this fixture from reaching later tests through the shared
            // manager.
            WeatherManager.getInstance().setWeatherData(null);
        }
    }
}
