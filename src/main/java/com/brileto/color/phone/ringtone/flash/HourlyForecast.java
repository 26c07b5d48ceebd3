/*
 * Parses one hourly forecast object, once, in the constructor, into an hour, Celsius and
 * Fahrenheit temperatures and a weather condition. Any missing or rejected number becomes
 * WeatherData2.NO_VALUE.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

/**
 * One hour of the forecast: { "FCTTIME": {"hour": "14"}, "temp": {"metric": "21", "english": "70"},
 * "icon": "partlycloudy", "condition": "Partly Cloudy" }.
 */
public class HourlyForecast {

    private final int hour;
    private final int tempC;
    private final int tempF;
    private final WeatherData2.WeatherCondition icon;

    public HourlyForecast(JSONObject json) {
        JSONObject time = json.optJSONObject("FCTTIME");
        // A missing FCTTIME object or hour field gives NO_VALUE; optInt also accepts numeric
        // strings such as "14".
        hour = time == null ? WeatherData2.NO_VALUE : time.optInt("hour", WeatherData2.NO_VALUE);
        JSONObject temp = json.optJSONObject("temp");
        int c = temp == null ? WeatherData2.NO_VALUE : temp.optInt("metric", WeatherData2.NO_VALUE);
        int f = temp == null ? WeatherData2.NO_VALUE : temp.optInt("english", WeatherData2.NO_VALUE);
        // Each scale is checked on its own, so a valid Celsius value can sit beside a NO_VALUE
        // Fahrenheit one.
        tempC = WeatherValidator.isValidTempC(c) ? c : WeatherData2.NO_VALUE;
        tempF = WeatherValidator.isValidTempF(f) ? f : WeatherData2.NO_VALUE;
        WeatherData2.WeatherCondition code = WeatherData2.WeatherCondition.fromValue(json.optString("icon"));
        // The condition text is consulted only when the icon name maps to UNKNOWN, and the result
        // may still be UNKNOWN.
        if (code == WeatherData2.WeatherCondition.UNKNOWN) {
            code = WeatherData2.WeatherCondition.fromConditions(json.optString("condition"));
        }
        icon = code;
    }

    public int getHour() {
        return hour;
    }

    public int getTempC() {
        return tempC;
    }

    public int getTempF() {
        return tempF;
    }

    public WeatherData2.WeatherCondition getIcon() {
        return icon;
    }
}
