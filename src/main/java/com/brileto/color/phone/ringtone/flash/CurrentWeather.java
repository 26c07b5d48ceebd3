/*
 * Builds a snapshot of current conditions from a weather query JSON object. The
 * current_observation object supplies condition, temperatures, wind, humidity, feels-like values,
 * city and epochs, and a top-level sun_phase object supplies sunrise and sunset. Each numeric
 * field is read with WeatherData2.NO_VALUE as its default and checked by WeatherValidator, and
 * rejected readings are set back to NO_VALUE. mergeFrom later lets an HourlyForecast correct the
 * temperature and fill in an unknown condition.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Date;

import org.json.JSONObject;

/**
 * This class holds the current weather data
 *
 */
public class CurrentWeather {

    // Weather condition
    private WeatherData2.WeatherCondition icon;

    public WeatherData2.WeatherCondition getIcon() {
        return icon;
    }

    private String weather;

    public String getWeather() {
        return weather;
    }

    // Temperature Celsius and farenheit
    private int tempC;

    /**
     * @return Current real temperature Celsius
     */
    public int getTempC() {
        return tempC;
    }

    private int tempF;

    /**
     * @return Current real temperature Farenheit
     */
    public int getTempF() {
        return tempF;
    }

    // Wind information
    private String windDir;

    private WeatherData2.WindDirection windDirection;

    /**
     * @return Wind direction
     */
    public WeatherData2.WindDirection getWindDirection() {
        return windDirection;
    }

    private double windKph;

    public double getWindKph() {
        return windKph;
    }

    private double windMph;

    public double getWindMph() {
        return windMph;
    }

    // Relative humidity
    private double humidity;

    public double getHumidity() {
        return humidity;
    }

    // Sunrise information
    private int sunriseHour;

    public int getSunriseHour() {
        return sunriseHour;
    }

    private int sunriseMinute;

    public int getSunriseMinute() {
        return sunriseMinute;
    }

    private int sunsetHour;

    public int getSunsetHour() {
        return sunsetHour;
    }

    private int sunsetMinute;

    public int getSunsetMinute() {
        return sunsetMinute;
    }

    private Date localTime;

    private int feelsLikeF;

    private int feelsLikeC;

    private Date observationTime;

    private String locationCity;

    public String getLocationCity() {
        return locationCity;
    }

    public CurrentWeather(JSONObject jo) {

        // Without current_observation the constructor returns early, and every field keeps its
        // Java default (null or 0), not NO_VALUE.
        JSONObject currentObservation = jo.optJSONObject("current_observation");
        if (currentObservation == null) {
            Logger.warn("Weather.ResponseParse", "No current_observation found in weather query response");
            return;
        }

        weather = currentObservation.optString("weather");

        icon = WeatherData2.WeatherCondition.fromValue(currentObservation.optString("icon"));

        tempF = currentObservation.optInt("temp_f", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidTempF(tempF)) {
            tempF = WeatherData2.NO_VALUE;
        }

        tempC = currentObservation.optInt("temp_c", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidTempC(tempC)) {
            tempC = WeatherData2.NO_VALUE;
        }

        windDir = currentObservation.optString("wind_dir");
        // The parsed direction is kept because both wind speed checks take it into account.
        windDirection = WeatherData2.WindDirection.fromValue(windDir);

        windKph = currentObservation.optDouble("wind_kph", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidWindKph(windKph, windDirection)) {
            windKph = WeatherData2.NO_VALUE;
        }

        windMph = currentObservation.optDouble("wind_mph", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidWindMph(windMph, windDirection)) {
            windMph = WeatherData2.NO_VALUE;
        }

        // sun_phase is read from the top-level object, not from current_observation; if it or one
        // of its entries is absent, those hour and minute fields stay 0.
        JSONObject sunPhase = jo.optJSONObject("sun_phase");
        if (sunPhase != null) {
            JSONObject sunrise = sunPhase.optJSONObject("sunrise");
            if (sunrise != null) {
                sunriseHour = sunrise.optInt("hour", WeatherData2.NO_VALUE);
                sunriseMinute = sunrise.optInt("minute", WeatherData2.NO_VALUE);
                // Hour and minute are validated as a pair and cleared together.
                if (!WeatherValidator.isValidSunrise(sunriseHour, sunriseMinute)) {
                    sunriseHour = WeatherData2.NO_VALUE;
                    sunriseMinute = WeatherData2.NO_VALUE;
                }
            }
            JSONObject sunset = sunPhase.optJSONObject("sunset");
            if (sunset != null) {
                sunsetHour = sunset.optInt("hour", WeatherData2.NO_VALUE);
                sunsetMinute = sunset.optInt("minute", WeatherData2.NO_VALUE);
                if (!WeatherValidator.isValidSunset(sunsetHour, sunsetMinute)) {
                    sunsetHour = WeatherData2.NO_VALUE;
                    sunsetMinute = WeatherData2.NO_VALUE;
                }
            }
        }

        feelsLikeF = currentObservation.optInt("feelslike_f", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidTempF(feelsLikeF)) {
            feelsLikeF = WeatherData2.NO_VALUE;
        }

        feelsLikeC = currentObservation.optInt("feelslike_c", WeatherData2.NO_VALUE);
        if (!WeatherValidator.isValidTempC(feelsLikeC)) {
            feelsLikeC = WeatherData2.NO_VALUE;
        }

        // The percent sign is stripped before parsing, so "65%" becomes 65.0; an empty string
        // gives NO_VALUE, as does text that still fails to parse.
        CharSequence rh = TextUtils.replace(currentObservation
                .optString("relative_humidity"), new String[] {
                "%"
        }, new String[] {
                ""
        });
        try {
            humidity = TextUtils.isEmpty(rh) ? WeatherData2.NO_VALUE : Double
                    .parseDouble(rh.toString());
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            humidity = WeatherData2.NO_VALUE;
        }
        if (!WeatherValidator.isValidHumidity(humidity)) {
            humidity = WeatherData2.NO_VALUE;
        }

        JSONObject displayLocation = currentObservation
                .optJSONObject("display_location");
        if (displayLocation != null) {
            locationCity = displayLocation.optString("city");
        }

        // Epochs are seconds, possibly fractional, scaled to milliseconds; a missing epoch gives
        // the Unix epoch itself.
        localTime = new Date((long) (currentObservation.optDouble("local_epoch", 0) * 1000));

        observationTime = new Date((long) (currentObservation.optDouble("observation_epoch", 0) * 1000));
    }

    /**
     * Merge the hourly forecast into the current weather. The temperature is taken from the
     * forecast when it differs by more than the configured threshold, and the weather condition
     * when the current one is unknown.
     *
     * @param forecast The forecast with info to verify the current
     * @return 0: No field has been merge. 1: Temperature merged. 2: Weather condition merged. 3:
     *         Temperature & weather condition merged.
     */
    int mergeFrom(HourlyForecast forecast) {
        // Example with the default threshold of 3: current 20 C and forecast 24 C differ by 4, so
        // both Celsius and Fahrenheit come from the forecast and bit 1 is set. An UNKNOWN icon
        // then adds bit 2, returning 3. Only the Celsius values are compared.
        int ret = 0;
        int temp = forecast.getTempC();
        float threshold = RemoteConfig.getFloat(3.0F,
                "libWeather", "TemperatureConsistencyThreshold");
        if (Math.abs(temp - getTempC()) > threshold) {
            ret |= 1;
            tempC = forecast.getTempC();
            tempF = forecast.getTempF();
        }

        if (icon == WeatherData2.WeatherCondition.UNKNOWN) {
            ret |= 2;
            icon = forecast.getIcon();
        }

        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Condition: ").append(icon).append(" desc: ").append(weather)
                .append(" celsius: ").append(tempC);
        return sb.toString();
    }
}
