/*
 * Parses one day of a forecast JSON object into condition, low and high temperatures in both
 * scales, and month, day and weekday. Each reading is validated with WeatherValidator and replaced
 * by WeatherData2.NO_VALUE when rejected; low and high are then checked as a pair for each scale.
 * The fields are protected, so subclasses can read or overwrite them.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

/**
 * This class holds the forecast single day weather data
 *
 */
public class DailyForecast {

    // Weather condition
    protected WeatherData2.WeatherCondition icon;

    public WeatherData2.WeatherCondition getIcon() {
        return icon;
    }

    protected String conditions;

    // Weather temperature, high and low, Celsius and Farenheit
    protected int highTempC;

    public int getHighTempC() {
        return highTempC;
    }

    protected int highTempF;

    public int getHighTempF() {
        return highTempF;
    }

    protected int lowTempC;

    public int getLowTempC() {
        return lowTempC;
    }

    protected int lowTempF;

    public int getLowTempF() {
        return lowTempF;
    }

    // Date time information
    protected int month;

    protected int day;

    protected String weekday;

    public String getWeekday() {
        return weekday;
    }

    public DailyForecast(JSONObject json) {

        // Read weather condition
        icon = WeatherData2.WeatherCondition.fromValue(json.optString("icon"));
        conditions = json.optString("conditions");
        // When the icon code is not recognised, the free-text conditions string is used as a
        // second source.
        if (icon == WeatherData2.WeatherCondition.UNKNOWN) {
            icon = WeatherData2.WeatherCondition.fromConditions(conditions);
        }

        // Read temperature
        JSONObject low = json.optJSONObject("low");
        // If low or high is absent, its fields keep Java's default 0, so only the range check
        // below can reject them.
        if (low != null) {
            lowTempC = low.optInt("celsius", WeatherData2.NO_VALUE);
            if (!WeatherValidator.isValidTempC(lowTempC)) {
                lowTempC = WeatherData2.NO_VALUE;
            }
            lowTempF = low.optInt("fahrenheit", WeatherData2.NO_VALUE);
            if (!WeatherValidator.isValidTempF(lowTempF)) {
                lowTempF = WeatherData2.NO_VALUE;
            }
        }

        JSONObject high = json.optJSONObject("high");
        if (high != null) {
            highTempC = high.optInt("celsius", WeatherData2.NO_VALUE);
            if (!WeatherValidator.isValidTempC(highTempC)) {
                highTempC = WeatherData2.NO_VALUE;
            }
            highTempF = high.optInt("fahrenheit", WeatherData2.NO_VALUE);
            if (!WeatherValidator.isValidTempF(highTempF)) {
                highTempF = WeatherData2.NO_VALUE;
            }
        }

        // A failed range check clears both ends for that scale only; the Fahrenheit pair is
        // checked separately.
        if (!WeatherValidator.isValidTempRangeC(lowTempC, highTempC)) {
            lowTempC = WeatherData2.NO_VALUE;
            highTempC = WeatherData2.NO_VALUE;
        }
        if (!WeatherValidator.isValidTempRangeF(lowTempF, highTempF)) {
            lowTempF = WeatherData2.NO_VALUE;
            highTempF = WeatherData2.NO_VALUE;
        }

        // Read date
        JSONObject date = json.optJSONObject("date");
        // Month and day are validated together; weekday is kept as given and stays null when date
        // is absent.
        if (date != null) {
            month = date.optInt("month", WeatherData2.NO_VALUE);
            day = date.optInt("day", WeatherData2.NO_VALUE);
            if (!WeatherValidator.isValidDate(month, day)) {
                month = WeatherData2.NO_VALUE;
                day = WeatherData2.NO_VALUE;
            }
            weekday = date.optString("weekday");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Condition: ").append(icon).append(" desc: ").append(conditions)
                .append(" lowTempC: ").append(lowTempC).append(" lowTempF: ")
                .append(lowTempF);
        return sb.toString();
    }

}
