package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;
import com.brileto.color.phone.ringtone.flash.weather.widget.WeatherClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The weather clock widget on the home screen: time, date and temperature; it stays after a restart. */
@RunWith(RobolectricTestRunner.class)
public class PanelsWeatherClockTest {

    private static WeatherClockView findClock(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WeatherClockView) {
                return (WeatherClockView) child;
            }
            if (child instanceof ViewGroup) {
                WeatherClockView found = findClock((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The desktop menu's Widgets panel places the clock; the menu is drawn as the screen shows it. */
    private static void addClock(Launcher launcher) {
        launcher.showMenu();
        DragdropDragAndDropTest.idle(1000);
        launcher.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                launcher.getWindow().getDecorView().getWidth(), launcher.getWindow().getDecorView().getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        DragdropMenuTest.button(launcher.getMenuLayout(), "Widgets").performClick();
        DragdropDragAndDropTest.idle(1000);
        DragdropMenuTest.button(launcher.getMenuPanel(), "Clock & Weather").performClick();
    }

    @Test
    public void addedClockShowsTheWeatherAndStaysAfterRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.install(context, "com.example.mail", "Mail");
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        Launcher launcher = home.get();
        assertEquals(-1, launcher.getItemBinder().getClockWeatherItemId());

        // A new user's widget asks the weather server of the settings for the configured city.
        WeatherManager.getInstance().setWeatherData(null);
        TextView temperature;
        long id;
        WeatherClockView clock;
        try (PanelsLocalServer server = new PanelsLocalServer("/weather", "application/json", PanelsWeatherTest.LYON)) {
            context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).edit()
                    .putString(WeatherManager.PREF_SERVER_URL, server.baseUrl())
                    .putString(WeatherManager.PREF_QUERY, "Lyon")
                    .putBoolean("display_fahrenheit", false).commit();
            addClock(launcher);
            id = launcher.getItemBinder().getClockWeatherItemId();
            clock = findClock(launcher.getWorkspace());
            assertNotNull(clock);
            temperature = clock.findViewById(R.id.b8a);
            for (int i = 0; i < 200 && !"21°C".contentEquals(temperature.getText()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("/weather?query=Lyon", server.requests.get(0));
        }
        // No query is left open for later tests (the manager is one per process).
        context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).edit().remove(WeatherManager.PREF_SERVER_URL).commit();
        assertEquals(id, launcher.getItemBinder().getClockWeatherItemId());
        int page = launcher.getWorkspace().getPageIndexForItem(id, false);
        assertTrue(launcher.getClockWeatherView(page) == clock);
        assertEquals("21°C", temperature.getText().toString());
        assertTrue(((TextView) clock.findViewById(R.id.awy)).getText().toString().matches("\\d\\d:\\d\\d"));

        // Tapping the weather opens the weather screen.
        clock.findViewById(R.id.b8_).performClick();
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A new start binds the widget again from the favourites table.
        home.pause().stop().destroy();
        Launcher again = LauncherTestApps.startHome(context).get();
        assertNotNull(findClock(again.getWorkspace()));
    }

    /** With 12-hour time, the clock placed half an hour after midnight reads 12:xx, not 00:xx. */
    @Test
    public void clockShowsTwelveInTheHourAfterMidnight() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The phone's zone is the one where it is now half past midnight.
        long offset = (30 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440 - 720;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Launcher launcher = LauncherTestApps.startHome(context).get();
            addClock(launcher);
            String time = ((TextView) findClock(launcher.getWorkspace()).findViewById(R.id.awy)).getText().toString();
            assertTrue(time, time.startsWith("12:"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
