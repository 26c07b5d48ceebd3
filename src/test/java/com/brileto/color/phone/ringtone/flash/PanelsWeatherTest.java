/*
 * Checks the weather screen and the weather parser against a local server that answers with canned
 * JSON. Each screen test writes the server address and the Lyon query into the weather_prefs
 * preferences and clears the WeatherManager singleton's data before building WeatherActivity, so
 * what the screen shows comes from this server. Tests then poll the main looper until a text
 * arrives and inspect the views and the WeatherAnimView effects. One test feeds WeatherData2
 * directly to check rejection and range checks. Variants of the answer are made by string
 * replacement on the shared Lyon JSON.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;
import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelsWeatherTest {

    /** The Application's part (AppContextHolder2 holds the context) while the manifest names none. */
    @Before
    public void holdContext() {
        // Set before each test so that anything reading the holder sees the application.
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
    }

    /**
     * The PanelsWeatherClockTest also uses this answer. Variants depend on exact substrings here,
     * such as "temp_c":21, Partly Cloudy, partlycloudy, Europe/Paris and the rain icon with its
     * conditions. The one forecast day gives 12/22 in Celsius and 54/72 in Fahrenheit.
     */
    static final String LYON = "{\"current_observation\":{\"weather\":\"Partly Cloudy\",\"icon\":\"partlycloudy\","
            + "\"temp_c\":21,\"temp_f\":70,\"wind_dir\":\"North\",\"wind_kph\":10,\"wind_mph\":6,"
            + "\"feelslike_c\":21,\"feelslike_f\":70,\"relative_humidity\":\"65%\","
            + "\"local_tz_long\":\"Europe/Paris\",\"display_location\":{\"city\":\"Lyon\"}},"
            + "\"sun_phase\":{\"sunrise\":{\"hour\":7,\"minute\":30},\"sunset\":{\"hour\":19,\"minute\":5}},"
            + "\"forecast\":{\"simpleforecast\":{\"forecastday\":["
            + "{\"icon\":\"rain\",\"conditions\":\"Rain\",\"low\":{\"celsius\":12,\"fahrenheit\":54},"
            + "\"high\":{\"celsius\":22,\"fahrenheit\":72},\"date\":{\"month\":5,\"day\":3,\"weekday\":\"Monday\"}}]}}}";

    /**
     * Polls up to 200 times, sleeping 20 ms and then running main-looper work, giving about 4 s;
     * on timeout it returns without failing, and the caller's asserts catch it.
     */
    private static void idleUntil(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The weather screen, with no weather held yet, asking the server for Lyon. */
    private static WeatherActivity openWeather(PanelsLocalServer server) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).edit()
                .putString(WeatherManager.PREF_SERVER_URL, server.baseUrl())
                .putString(WeatherManager.PREF_QUERY, "Lyon")
                .commit();
        // Clearing held weather makes the screen's values depend on this server's answer.
        WeatherManager.getInstance().setWeatherData(null);
        return Robolectric.buildActivity(WeatherActivity.class,
                new Intent(context, WeatherActivity.class)).setup().get();
    }

    @Test
    public void weatherScreenShowsTheLocalServersCityAndTemperature() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (PanelsLocalServer server = new PanelsLocalServer("/weather", "application/json", LYON)) {
            context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).edit()
                    .putString(WeatherManager.PREF_SERVER_URL, server.baseUrl())
                    .putString(WeatherManager.PREF_QUERY, "Lyon")
                    .putBoolean("display_fahrenheit", false)
                    .commit();

            // The preferences and the cleared data must be in place before the activity is built.
            WeatherManager.getInstance().setWeatherData(null);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                    new Intent(context, WeatherActivity.class)).setup().get();
            TextView city = activity.findViewById(R.id.panels_weather_city);
            TextView temperature = activity.findViewById(R.id.panels_weather_temperature);
            // Only the city is waited for; the other fields are asserted right after it appears.
            idleUntil(city, "Lyon");

            assertEquals("Lyon", city.getText().toString());
            assertEquals("21°C", temperature.getText().toString());
            assertEquals("Partly Cloudy", ((TextView) activity.findViewById(R.id.panels_weather_condition)).getText().toString());
            // The check is a prefix match, so extra query parameters after the query are allowed.
            assertTrue(server.requests.get(0).startsWith("/weather?query=Lyon"));
            // Partly cloudy: the background plays the ground layer and drifting clouds.
            WeatherAnimView anim = activity.findViewById(R.id.panels_weather_anim);
            // The ground layer must be the first effect; the clouds may be at any position after
            // it.
            assertTrue(anim.getEffects().get(0) instanceof GroundLayer);
            boolean clouds = false;
            for (BaseWeatherAnim effect : anim.getEffects()) {
                clouds |= effect instanceof CloudEffect;
            }
            assertTrue(clouds);
            // The coming days: today's low and high.
            android.view.ViewGroup days = activity.findViewById(R.id.panels_weather_days);
            // The canned answer has a single forecast day, so there is exactly one row.
            assertEquals(1, days.getChildCount());
            assertEquals("Today", ((TextView) days.getChildAt(0).findViewById(R.id.b8d)).getText().toString());
            assertEquals("12° / 22°", ((TextView) days.getChildAt(0).findViewById(R.id.b8f)).getText().toString());

            // display_fahrenheit was set to false, so the first click switches to Fahrenheit:
            // temp_f 70 and the day's 54/72.
            temperature.performClick();
            assertEquals("70°F", temperature.getText().toString());
            assertEquals("54° / 72°", ((TextView) days.getChildAt(0).findViewById(R.id.b8f)).getText().toString());
        }
    }

    @Test
    public void aClearNightPlaysTheFallingIcons() throws Exception {
        // A city where it is now three in the morning (Etc/GMT-N is N hours ahead of UTC).
        int offset = Math.floorMod(3 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour(), 24);
        // Folds the offset into -9..14 to match Etc zone names, whose sign is reversed. For
        // example, at 10 UTC, floorMod(3 - 10, 24) is 17, which becomes -7, giving Etc/GMT+7,
        // where 10 - 7 = 3 in the morning.
        offset = offset > 14 ? offset - 24 : offset;
        String zone = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
        String clearNight = LYON.replace("Partly Cloudy", "Clear").replace("partlycloudy", "clear")
                .replace("Europe/Paris", zone);
        try (PanelsLocalServer server = new PanelsLocalServer("/weather", "application/json", clearNight)) {
            WeatherActivity activity = openWeather(server);
            // The condition text is waited for because the replacement changed it to Clear.
            idleUntil((TextView) activity.findViewById(R.id.panels_weather_condition), "Clear");

            WeatherAnimView anim = activity.findViewById(R.id.panels_weather_anim);
            FallingIconAnim falling = null;
            for (BaseWeatherAnim effect : anim.getEffects()) {
                // If several effects are falling icons, the last one is kept.
                falling = effect instanceof FallingIconAnim ? (FallingIconAnim) effect : falling;
            }
            // On failure, the message lists the effects actually present.
            assertTrue(String.valueOf(anim.getEffects()), falling != null);
            // The icons have moved: the animation has run at least one frame.
            assertTrue("the falling icons move", falling.progress != null);
        }
    }

    @Test
    public void answerWithoutObservationIsRejectedAndValuesOutOfRangeAreDropped() throws Exception {
        try {
            // An answer without current_observation must throw WeatherParseException. The
            // AssertionError below is not caught by that catch, so accepting the answer fails the
            // test.
            new WeatherData2(new org.json.JSONObject("{\"forecast\":{}}"));
            throw new AssertionError("accepted an answer without current_observation");
        } catch (WeatherData2.WeatherParseException expected) {
        }
        // A temp_c of 150 must come back as NO_VALUE while the rest still parses: both icons and
        // the time zone.
        WeatherData2 hot = new WeatherData2(new org.json.JSONObject(
                LYON.replace("\"temp_c\":21", "\"temp_c\":150")));
        assertEquals(WeatherData2.NO_VALUE, hot.getCurrentWeather().getTempC());
        assertEquals(WeatherData2.WeatherCondition.PARTLY_CLOUDY, hot.getCurrentWeather().getIcon());
        assertEquals(WeatherData2.WeatherCondition.RAIN, hot.getDailyForecasts().get(0).getIcon());
        assertEquals("Europe/Paris", hot.getTimeZoneId());
    }

    @Test
    public void aDayKnownOnlyByItsConditionsShowsTheirIcon() throws Exception {
        // The day's icon value is unknown, so its icon must be chosen from the conditions text.
        String stormyDay = LYON.replace("{\"icon\":\"rain\",\"conditions\":\"Rain\"",
                "{\"icon\":\"unknown\",\"conditions\":\"Thunderstorms and Rain\"");
        try (PanelsLocalServer server = new PanelsLocalServer("/weather", "application/json", stormyDay)) {
            WeatherActivity activity = openWeather(server);
            idleUntil((TextView) activity.findViewById(R.id.panels_weather_city), "Lyon");

            android.view.ViewGroup days = activity.findViewById(R.id.panels_weather_days);
            ImageView icon = days.getChildAt(0).findViewById(R.id.b8e);
            // The drawable is identified by the resource it was created from, read through its
            // shadow.
            assertEquals("the thunderstorm icon", R.drawable.aj9, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
