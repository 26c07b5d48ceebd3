/*
 * Each method is a static, inclusive range test and returns false on any value outside its range.
 * The temperature tests also reject the NO_VALUE sentinel. The range tests build on the
 * single-value tests and add an order check between the two ends.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Plausibility checks of the values in a weather answer; a value that fails is stored as
 * WeatherData2.NO_VALUE.
 */
public class WeatherValidator {

    public static boolean isValidTempC(int tempC) {
        // NO_VALUE is checked by itself, so the sentinel fails whatever its number. The bounds are
        // inclusive: -90 and 60 pass, and 61 fails.
        return tempC != WeatherData2.NO_VALUE && tempC >= -90 && tempC <= 60;
    }

    public static boolean isValidTempF(int tempF) {
        return tempF != WeatherData2.NO_VALUE && tempF >= -130 && tempF <= 140;
    }

    public static boolean isValidTempRangeC(int low, int high) {
        // Both ends must pass on their own first. Equal ends pass, while low 5 with high 3 fails.
        return isValidTempC(low) && isValidTempC(high) && low <= high;
    }

    public static boolean isValidTempRangeF(int low, int high) {
        return isValidTempF(low) && isValidTempF(high) && low <= high;
    }

    /** Calm wind (0) is valid with any direction; a moving wind needs a known direction. */
    public static boolean isValidWindKph(double kph, WeatherData2.WindDirection direction) {
        // A negative or NaN speed fails the first comparison. For example, 0 kph with UNKNOWN
        // passes, but 10 kph with UNKNOWN fails.
        return kph >= 0 && kph <= 410 && (kph == 0 || direction != WeatherData2.WindDirection.UNKNOWN);
    }

    public static boolean isValidWindMph(double mph, WeatherData2.WindDirection direction) {
        return mph >= 0 && mph <= 255 && (mph == 0 || direction != WeatherData2.WindDirection.UNKNOWN);
    }

    public static boolean isValidHumidity(double humidity) {
        // Percent from 0 to 100, both ends included. NaN fails.
        return humidity >= 0 && humidity <= 100;
    }

    public static boolean isValidSunrise(int hour, int minute) {
        return isValidTime(hour, minute);
    }

    public static boolean isValidSunset(int hour, int minute) {
        return isValidTime(hour, minute);
    }

    private static boolean isValidTime(int hour, int minute) {
        // 23:59 passes, and 24:00 or 12:60 fails.
        return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59;
    }

    public static boolean isValidDate(int month, int day) {
        // Month and day are tested apart: 1..12 and 1..31.
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }
}
