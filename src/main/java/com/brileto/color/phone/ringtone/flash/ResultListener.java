package com.brileto.color.phone.ringtone.flash;

/**
 * Receives the outcome of a weather query and its data.
 */
public interface ResultListener {

    /**
     * Weather query result callback
     *
     * @param success Whether the query succeeded
     * @param weatherData Weather data object
     */
    void onResult(boolean success, WeatherData2 weatherData);

}
