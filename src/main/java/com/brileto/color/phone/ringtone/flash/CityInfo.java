/*
 * Parses one city entry of a location auto-complete response into query, name, country code and
 * coordinates, and exposes only the query and the name.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A Pojo container to hold the city basic info.
 */
public class CityInfo {

    // No coordinate available
    public static int NO_COORDINATE = -999;

    // Location Query
    private String query;

    public String getQuery() {
        return query;
    }

    // Human understandable city name
    private String cityName;

    public String getCityName() {
        return cityName;
    }

    // Country code
    private String countryCode;

    // Latitude
    private double latitude;

    // Longitude
    private double longitude;

    public CityInfo(JSONObject json) {
        // optString yields an empty string for an absent key, so missing fields are logged as
        // warnings and left empty instead of failing.
        query = json.optString("l");
        if (query.isEmpty()) {
            Logger.warn("Weather.ResponseParse", "No l found in auto-complete city info");
        }

        cityName = json.optString("name");
        if (cityName.isEmpty()) {
            Logger.warn("Weather.ResponseParse", "No city name found in auto-complete city info");
        }

        countryCode = json.optString("c");
        if (countryCode.isEmpty()) {
            Logger.warn("Weather.ResponseParse", "No country code found in auto-complete city info");
        }

        // Absent or non-numeric coordinates become NO_COORDINATE, -999.
        latitude = json.optDouble("lat", NO_COORDINATE);

        longitude = json.optDouble("lon", NO_COORDINATE);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s: %s at (%.4f, %.4f)",
                             cityName,
                             query,
                             latitude,
                             longitude);
    }
}
