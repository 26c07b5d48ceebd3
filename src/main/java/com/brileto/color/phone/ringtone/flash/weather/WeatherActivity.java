package com.brileto.color.phone.ringtone.flash.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.CurrentWeather;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TemperatureUnitPrefs;
import com.brileto.color.phone.ringtone.flash.WeatherCacheEntry;
import com.brileto.color.phone.ringtone.flash.WeatherData2;
import com.brileto.color.phone.ringtone.flash.WeatherManager;

/**
 * The weather detail screen, opened from the weather clock widget and the moment weather view:
 * the city, the current temperature and condition, and the coming days. It shows the last known
 * weather at once and asks the weather server for fresh weather; tapping the temperature switches
 * between Celsius and Fahrenheit. Behind the text, a WeatherAnimView plays the layers of the current
 * condition (clouds, sun, rain, snow, ...).
 */
public class WeatherActivity extends Activity implements EventListener {

    private TextView cityText;
    private TextView temperatureText;
    private TextView conditionText;
    private WeatherAnimView animView;
    private DailyForecastListView daysView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panels_weather_activity);
        cityText = (TextView) findViewById(R.id.panels_weather_city);
        temperatureText = (TextView) findViewById(R.id.panels_weather_temperature);
        conditionText = (TextView) findViewById(R.id.panels_weather_condition);
        animView = (WeatherAnimView) findViewById(R.id.panels_weather_anim);
        daysView = (DailyForecastListView) findViewById(R.id.panels_weather_days);
        temperatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemperatureUnitPrefs.setFahrenheit(!TemperatureUnitPrefs.isFahrenheit());
            }
        });
        EventBus.register("weather_condition_changed", this);
        EventBus.register("weather.display.unit.changed", this);
        bind(WeatherManager.getInstance().getWeatherData());
        WeatherManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(String event, EventData2 data) {
        bind(WeatherManager.getInstance().getWeatherData());
    }

    private void bind(WeatherData2 weather) {
        WeatherManager manager = WeatherManager.getInstance();
        CurrentWeather current = weather == null ? null : weather.getCurrentWeather();
        if (current == null) {
            cityText.setText(R.string.panels_weather_no_data);
            temperatureText.setText(manager.getTemperatureText());
            conditionText.setText("");
            animView.setWeather(null);
            daysView.setForecasts(null);
            return;
        }
        cityText.setText(manager.getCity());
        temperatureText.setText(manager.getTemperatureText());
        conditionText.setText(current.getWeather());
        animView.setWeather(new WeatherCacheEntry(weather, true));
        daysView.setForecasts(weather.getDailyForecasts());
    }
}
