/*
 * Parses one weather answer into typed parts and keeps the source object for writing back. The
 * constructor needs current_observation and throws WeatherParseException without it. Every other
 * part is optional, and a missing part leaves its field null or its list empty. The current
 * weather is built from the whole object, the daily and hourly entries are collected in array
 * order, and then the first hourly entry adjusts the current weather. The nested enums turn the
 * server's icon, condition and wind-direction strings into constants, falling back to UNKNOWN.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One weather answer for one location: the current observation, the daily and hourly forecasts,
 * the query id of the location and its time zone. It is built from the server's JSON object and
 * written back to the same JSON (toJson) for the weather cache.
 *
 * <pre>
 * { "query_id": "...",
 *   "current_observation": { ..., "local_tz_long": "Europe/Paris", "display_location": {"city": ...} },
 *   "sun_phase": { "sunrise": {"hour","minute"}, "sunset": {...} },
 *   "forecast": { "simpleforecast": { "forecastday": [ {DailyForecast}, ... ] } },
 *   "hourly_forecast": [ { "FCTTIME": {"hour"}, "temp": {"metric","english"}, "icon" }, ... ] }
 * </pre>
 */
public class WeatherData2 {

    /** A value that is missing from the answer or failed validation. */
    public static final int NO_VALUE = -999;
    /**
     * It has the same number as NO_VALUE, so a check against either one catches both kinds.
     */
    public static final int INVALID_VALUE = NO_VALUE;

    public static class WeatherParseException extends Exception {
        public WeatherParseException(String message) {
            super(message);
        }
    }

    /** Weather conditions; fromValue reads the server's icon names ("partlycloudy", "chancerain", ...). */
    public enum WeatherCondition {
        UNKNOWN, MOSTLY_CLOUDY, CLOUDY, PARTLY_CLOUDY, MOSTLY_SUNNY, FAIR, CLEAR, SUNNY, PARTLY_SUNNY,
        DRIZZLE, CHANCE_OF_DRIZZLE, RAIN, CHANCE_OF_RAIN, RAIN_SNOW, SLEET, CHANCE_OF_SLEET, SNOW,
        CHANCE_OF_SNOW, SNOW_SHOWER, STORM, CHANCE_OF_STORM, RAIN_SHOWER, OVERCAST, ICY, FROZEN_MIX,
        CHANCE_OF_FROZEN_MIX, COLD, THUNDERSTORM, SCATTERED_THUNDERSTORM, CHANCE_OF_THUNDERSTORM, HAZY,
        MIST, FOG, SMOKE, DUST, HOT, CHANCE_OF_FLURRY, FLURRIES, WINDY, WARM;

        /**
         * Lowercases the text, keeps letters only, drops a leading nt and unifies spellings. For
         * example, CHANCE_OF_RAIN becomes chancerain and nt_tstorms becomes thunderstorm.
         */
        private static String normalize(String value) {
            String s = value.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
            if (s.startsWith("nt")) {
                s = s.substring(2); // night variants, e.g. "nt_clear"
            }
            // tstorms is replaced before tstorm, because the other order would turn tstorms into
            // thunderstorms, which matches no name.
            return s.replace("tstorms", "thunderstorm").replace("tstorm", "thunderstorm")
                    .replace("chanceof", "chance").replace("flurries", "flurry");
        }

        public static WeatherCondition fromValue(String value) {
            if (value == null || value.isEmpty()) {
                return UNKNOWN;
            }
            String key = normalize(value);
            // Both sides go through normalize, so enum names and server icon names are compared in
            // the same form, and an exact match is needed here.
            for (WeatherCondition code : values()) {
                if (normalize(code.name()).equals(key)) {
                    return code;
                }
            }
            if (key.equals("flurry")) {
                return FLURRIES;
            }
            return UNKNOWN;
        }

        /** Reads a condition text such as "Partly Cloudy" or "Chance of Rain". */
        public static WeatherCondition fromConditions(String conditions) {
            if (conditions == null) {
                return UNKNOWN;
            }
            WeatherCondition code = fromValue(conditions);
            if (code != UNKNOWN) {
                return code;
            }
            // As a fallback, the longest normalized name contained in the text wins. For Chance of
            // Rain Showers the key chancerainshowers contains rain, chancerain and rainshower. The
            // last two both have ten letters, and the strict comparison keeps the earlier declared
            // CHANCE_OF_RAIN.
            String key = normalize(conditions);
            WeatherCondition best = UNKNOWN;
            int bestLength = 0;
            for (WeatherCondition c : values()) {
                String name = normalize(c.name());
                if (c != UNKNOWN && name.length() > bestLength && key.contains(name)) {
                    best = c;
                    bestLength = name.length();
                }
            }
            return best;
        }
    }

    public enum WindDirection {
        UNKNOWN, VARIABLE, NORTH, NNE, NE, ENE, EAST, ESE, SE, SSE, SOUTH, SSW, SW, WSW, WEST, WNW, NW, NNW;

        public static WindDirection fromValue(String value) {
            if (value == null) {
                return UNKNOWN;
            }
            // Single letters and VAR are mapped by hand. Anything else must equal a constant name
            // after trimming and uppercasing, so " nne " gives NNE and "North" gives NORTH.
            String v = value.trim().toUpperCase(Locale.US);
            switch (v) {
                case "N":
                    return NORTH;
                case "E":
                    return EAST;
                case "S":
                    return SOUTH;
                case "W":
                    return WEST;
                case "VAR":
                    return VARIABLE;
                default:
                    try {
                        // valueOf throws for unknown names, including the empty string, and that
                        // case becomes UNKNOWN.
                        return valueOf(v);
                    } catch (IllegalArgumentException e) {
                        return UNKNOWN;
                    }
            }
        }
    }

    private final JSONObject json;
    private final String queryId;
    private final String timeZoneId;
    private final CurrentWeather currentWeather;
    private final List<DailyForecast> dailyForecasts = new ArrayList<>();
    private final List<HourlyForecast> hourlyForecasts = new ArrayList<>();

    public WeatherData2(JSONObject json) throws WeatherParseException {
        if (json == null || json.optJSONObject("current_observation") == null) {
            throw new WeatherParseException("No current_observation in weather data");
        }
        this.json = json;
        // This is null when the answer has no query_id key.
        queryId = json.optString("query_id", null);
        JSONObject observation = json.optJSONObject("current_observation");
        String tz = observation.optString("local_tz_long");
        // optString without a default gives an empty string for a missing key, which is stored as
        // null here.
        timeZoneId = tz.isEmpty() ? null : tz;
        // CurrentWeather receives the whole answer, not just current_observation.
        currentWeather = new CurrentWeather(json);

        JSONObject forecast = json.optJSONObject("forecast");
        // Each level may be missing, and any gap leaves the daily list empty.
        JSONObject simple = forecast == null ? null : forecast.optJSONObject("simpleforecast");
        JSONArray days = simple == null ? null : simple.optJSONArray("forecastday");
        if (days != null) {
            for (int i = 0; i < days.length(); i++) {
                // Entries that are not objects are skipped, so list positions can differ from
                // array positions.
                JSONObject day = days.optJSONObject(i);
                if (day != null) {
                    dailyForecasts.add(new DailyForecast(day));
                }
            }
        }
        JSONArray hours = json.optJSONArray("hourly_forecast");
        if (hours != null) {
            for (int i = 0; i < hours.length(); i++) {
                JSONObject hour = hours.optJSONObject(i);
                if (hour != null) {
                    hourlyForecasts.add(new HourlyForecast(hour));
                }
            }
        }
        // The first hour checks the current observation (temperature and unknown condition).
        if (!hourlyForecasts.isEmpty()) {
            currentWeather.mergeFrom(hourlyForecasts.get(0));
        }
    }

    /** The answer for a location queried by the given id; the id is kept in the JSON. */
    public WeatherData2(JSONObject json, String queryId) throws WeatherParseException {
        // withQueryId writes the id into the caller's own object, so the caller also sees query_id
        // added.
        this(withQueryId(json, queryId));
    }

    private static JSONObject withQueryId(JSONObject json, String queryId) {
        // Without an id the object is left as it is, keeping any query_id the server sent. A null
        // object reaches the main constructor, which throws.
        if (json != null && queryId != null) {
            try {
                json.put("query_id", queryId);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public List<DailyForecast> getDailyForecasts() {
        // These are read-only views over the held lists, not copies.
        return Collections.unmodifiableList(dailyForecasts);
    }

    public List<HourlyForecast> getHourlyForecasts() {
        return Collections.unmodifiableList(hourlyForecasts);
    }

    public String toJson() {
        // Serialises the held object, so an id added by withQueryId survives a cache round trip
        // through the constructor.
        return json.toString();
    }
}
