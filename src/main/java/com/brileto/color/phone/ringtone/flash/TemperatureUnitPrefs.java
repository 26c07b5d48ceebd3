package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The temperature unit of the weather displays. Until the user picks one, Fahrenheit is used in
 * the countries that use it (US, Liberia, Myanmar) and Celsius elsewhere.
 */
public class TemperatureUnitPrefs {

    static final String PREFS = "weather_prefs";
    private static final String KEY_FAHRENHEIT = "display_fahrenheit";

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFahrenheit() {
        String country = Locale.getDefault().getCountry();
        boolean byLocale = "US".equals(country) || "LR".equals(country) || "MM".equals(country);
        return prefs().getBoolean(KEY_FAHRENHEIT, byLocale);
    }

    public static boolean useFahrenheit() {
        return isFahrenheit();
    }

    public static void setFahrenheit(boolean fahrenheit) {
        prefs().edit().putBoolean(KEY_FAHRENHEIT, fahrenheit).apply();
        EventBus.post("weather.display.unit.changed");
    }
}
