package com.brileto.color.phone.ringtone.flash;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.weather.WeatherDataProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Holds the weather of the user's location and queries it from the weather server.
 *
 * <p>The server is reached through the preference {@link #PREF_SERVER_URL} (file
 * "weather_prefs"), a base URL such as http://127.0.0.1:8080; with none set no query is made.
 * A query is GET {base}/weather?query={location}, where the location is the preference
 * {@link #PREF_QUERY} (a city query id or name, empty for the server's own location). The answer is
 * the JSON object that {@link WeatherData2} reads. The answer is kept as the local row of the
 * weather cache ({@link WeatherDataProvider}), so it shows again after a restart for 48 hours.
 */
public class WeatherManager {

    public static final String PREF_SERVER_URL = "weather_server_url";
    public static final String PREF_QUERY = "weather_query";

    private static WeatherManager instance;

    /** The launcher that shows the weather views; they start activities through it. */
    public Launcher host;

    private WeatherData2 weatherData;
    private boolean loaded;
    private boolean querying;

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(TemperatureUnitPrefs.PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasData() {
        return getWeatherData() != null;
    }

    public WeatherData2 getWeatherData() {
        if (!loaded) {
            loaded = true;
            Cursor cursor = AppContextHolder2.getContext().getContentResolver().query(WeatherDataProvider.CONTENT_URI,
                    null, "isLocal=?", new String[]{"1"}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        weatherData = new WeatherCacheEntry(cursor).expireWeather().getWeather();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return weatherData;
    }

    /** Sets the weather shown; null forgets the cached answer. "weather_condition_changed" is posted either way. */
    public void setWeatherData(WeatherData2 data) {
        loaded = true;
        weatherData = data;
        ContentResolver resolver = AppContextHolder2.getContext().getContentResolver();
        if (data == null) {
            resolver.delete(WeatherDataProvider.CONTENT_URI, "isLocal=?", new String[]{"1"});
        } else if (resolver.update(WeatherDataProvider.CONTENT_URI, new WeatherCacheEntry(data, true).toContentValues(),
                "isLocal=?", new String[]{"1"}) == 0) {
            resolver.insert(WeatherDataProvider.CONTENT_URI, new WeatherCacheEntry(data, true).toContentValues());
        }
        EventBus.post("weather_condition_changed");
    }

    public String getCity() {
        WeatherData2 data = getWeatherData();
        if (data == null || data.getCurrentWeather() == null || data.getCurrentWeather().getLocationCity() == null) {
            return "";
        }
        return data.getCurrentWeather().getLocationCity();
    }

    /** "23°C" or "73°F" in the chosen unit, "--" without weather. */
    public String getTemperatureText() {
        WeatherData2 data = getWeatherData();
        if (data == null || data.getCurrentWeather() == null) {
            return "--";
        }
        CurrentWeather current = data.getCurrentWeather();
        boolean fahrenheit = TemperatureUnitPrefs.isFahrenheit();
        int temp = fahrenheit ? current.getTempF() : current.getTempC();
        if (temp == WeatherData2.NO_VALUE) {
            return "--";
        }
        return temp + (fahrenheit ? "°F" : "°C");
    }

    /** The condition and temperature, e.g. "Partly Cloudy 23°C". */
    public String getWeatherText() {
        WeatherData2 data = getWeatherData();
        if (data == null || data.getCurrentWeather() == null) {
            return "";
        }
        String condition = data.getCurrentWeather().getWeather();
        String temperature = getTemperatureText();
        return TextUtils.isEmpty(condition) ? temperature : condition + " " + temperature;
    }

    /** The clock widget's weather icon (day or night as of the last query). */
    public int getIconRes() {
        WeatherData2 data = getWeatherData();
        return WeatherUtils.getWidgetIcon(data == null || data.getCurrentWeather() == null ? null : new WeatherCacheEntry(data, true));
    }

    /** The weather icon for the current condition, day or night as of now. */
    public int getIconResId() {
        return WeatherUtils.getWeatherIcon(getWeatherData());
    }

    /** The same condition from the second icon set (the small weather icon's other look). */
    public int getAltIconResId() {
        WeatherData2 data = getWeatherData();
        CurrentWeather current = data == null ? null : data.getCurrentWeather();
        if (current == null) {
            return WeatherUtils.getConditionIcon(null, false);
        }
        return WeatherUtils.getConditionIcon(current.getIcon(), WeatherUtils.isNightNow(new WeatherCacheEntry.SunTimes(current)));
    }

    public void onWeatherClicked() {
        refresh();
    }

    /** Queries the weather server in the background; does nothing without a server setting. */
    public void refresh() {
        final String base = prefs().getString(PREF_SERVER_URL, "");
        if (TextUtils.isEmpty(base) || querying) {
            return;
        }
        querying = true;
        final String query = prefs().getString(PREF_QUERY, "");
        final Handler main = new Handler(Looper.getMainLooper());
        AppExecutors.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final WeatherData2 data = query(base, query);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        querying = false;
                        if (data != null) {
                            setWeatherData(data);
                        }
                    }
                });
            }
        });
    }

    private static WeatherData2 query(String base, String query) {
        HttpConstants request = null;
        try {
            String url = base + (base.endsWith("/") ? "" : "/") + "weather?query=" + URLEncoder.encode(query, "UTF-8");
            request = new HttpConstants(url, HttpConstants.HttpMethod.GET);
            request.setConnectTimeout(15000).setReadTimeout(15000);
            if (request.getResponseCode() != 200) {
                return null;
            }
            InputStream in = request.getResponseStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new WeatherData2(new JSONObject(out.toString("UTF-8")), TextUtils.isEmpty(query) ? null : query);
        } catch (Exception e) {
            Logger.warn("Weather", "Weather query failed: " + e);
            return null;
        } finally {
            if (request != null) {
                request.close();
            }
        }
    }
}
