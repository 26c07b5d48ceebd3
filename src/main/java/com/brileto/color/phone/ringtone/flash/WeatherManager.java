package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the weather of the user's location and queries it from the weather server.
 *
 * <p>The server is reached through the preference {@link #PREF_SERVER_URL} (file
 * "weather_prefs"), a base URL such as http://127.0.0.1:8080; with none set no query is made.
 * A query is GET {base}/weather?query={location}, where the location is the preference
 * {@link #PREF_QUERY} (a city query id or name, empty for the server's own location). The answer is
 * the JSON object that {@link WeatherData2} reads. The last answer is kept in the preferences, so
 * the weather shows again after a restart.
 */
public class WeatherManager {

    public static final String PREF_SERVER_URL = "weather_server_url";
    public static final String PREF_QUERY = "weather_query";
    private static final String PREF_LAST_WEATHER = "weather_last_answer";

    /** Notified on the main thread when the weather changes. */
    public interface WeatherListener {
        void onWeatherChanged(WeatherData2 weather);
    }

    private static WeatherManager instance;

    private WeatherData2 weatherData;
    private boolean loaded;
    private boolean querying;
    private final List<WeatherListener> listeners = new ArrayList<>();

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(TemperatureUnitPrefs.PREFS, Context.MODE_PRIVATE);
    }

    public void addListener(WeatherListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WeatherListener listener) {
        listeners.remove(listener);
    }

    public boolean hasData() {
        return getWeatherData() != null;
    }

    public WeatherData2 getWeatherData() {
        if (!loaded) {
            loaded = true;
            String last = prefs().getString(PREF_LAST_WEATHER, null);
            if (last != null) {
                try {
                    weatherData = new WeatherData2(new JSONObject(last));
                } catch (Exception e) {
                    weatherData = null;
                }
            }
        }
        return weatherData;
    }

    /** Sets the weather shown; null forgets the stored answer. Listeners are told either way. */
    public void setWeatherData(WeatherData2 data) {
        loaded = true;
        weatherData = data;
        if (data == null) {
            prefs().edit().remove(PREF_LAST_WEATHER).apply();
        } else {
            prefs().edit().putString(PREF_LAST_WEATHER, data.toJson()).apply();
        }
        for (WeatherListener listener : new ArrayList<>(listeners)) {
            listener.onWeatherChanged(data);
        }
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
        AppExecutors.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final WeatherData2 data = query(base, query);
                AppExecutors.runOnMain(new Runnable() {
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
