/*
 * Holds one cached weather record in the shape of a database row. It is read from a Cursor or
 * built from fresh WeatherData2, and written back through toContentValues. The weather is kept as
 * JSON text and parsed into WeatherData2 only on the first getWeather call. expireWeather clears
 * data older than 48 hours. Entries sort by rank, and two entries are equal when their ids match
 * or when both are local.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCacheEntry implements Comparable {

    private long id;
    private String queryId;
    private String displayName;
    private WeatherData2 weather;
    private String weatherJson;
    /**
     * -1 marks a time or rank that is unset, and such fields are left out of toContentValues.
     */
    private long lastQueryTime = -1;
    private boolean needsUpdate;
    private boolean local;
    private int rank = -1;

    // Sunrise and sunset times of a weather report
    public static class SunTimes {
        public int sunriseHour;
        public int sunriseMinute;
        public int sunsetHour;
        public int sunsetMinute;

        public SunTimes(CurrentWeather w) {
            sunriseHour = w.getSunriseHour();
            sunriseMinute = w.getSunriseMinute();
            sunsetHour = w.getSunsetHour();
            sunsetMinute = w.getSunsetMinute();
        }
    }

    public WeatherCacheEntry(Cursor c) {
        int idColIndex = c.getColumnIndex("_id");
        int queryIdColIndex = c.getColumnIndex("queryId");
        int displayNameColIndex = c.getColumnIndex("displayName");
        int weatherJsonColIndex = c.getColumnIndex("weather");
        int lastQueryTimeColIndex = c.getColumnIndex("lastQueryTime");
        int needsUpdateColIndex = c.getColumnIndex("needsUpdate");
        int localColIndex = c.getColumnIndex("isLocal");
        int rankColIndex = c.getColumnIndex("rank");

        // A column missing from the cursor leaves its field at the default, so partial projections
        // still build an entry.
        if (idColIndex != -1)
            id = c.getLong(idColIndex);
        if (queryIdColIndex != -1)
            queryId = c.getString(queryIdColIndex);
        if (displayNameColIndex != -1)
            displayName = c.getString(displayNameColIndex);
        if (weatherJsonColIndex != -1)
            weatherJson = c.getString(weatherJsonColIndex);
        if (lastQueryTimeColIndex != -1)
            lastQueryTime = c.getLong(lastQueryTimeColIndex);
        if (needsUpdateColIndex != -1)
            needsUpdate = c.getInt(needsUpdateColIndex) != 0;
        if (localColIndex != -1)
            local = c.getInt(localColIndex) != 0;
        if (rankColIndex != -1)
            rank = c.getInt(rankColIndex);

    }

    /**
     * rank stays -1 and the parsed object is not kept, so getWeather re-parses the JSON that was
     * just produced.
     */
    public WeatherCacheEntry(WeatherData2 weather, boolean local) {
        this.queryId = weather.getQueryId();
        this.displayName = weather.getCurrentWeather().getLocationCity();
        this.weatherJson = weather.toJson();
        this.lastQueryTime = System.currentTimeMillis();
        this.needsUpdate = false;
        this.local = local;
    }

    public long getId() {
        return id;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public WeatherData2 getWeather() {
        // Parses once and caches the result. An empty or null JSON string yields null. Bad JSON
        // returns null, and a WeatherParseException leaves weather null, so the next call retries.
        if (weather == null && weatherJson != null && !weatherJson.isEmpty()) {
            JSONObject json = null;
            try {
                json = new JSONObject(weatherJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            try {
                weather = new WeatherData2(json);
            } catch (WeatherData2.WeatherParseException e) {
                e.printStackTrace();
            }
        }
        return weather;
    }

    public long getLastQueryTime() {
        return lastQueryTime;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public boolean isLocal() {
        return local;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        // id is never written, and a null or -1 field is left out rather than stored as empty.
        if (queryId != null)
            cv.put("queryId", queryId);

        if (displayName != null)
            cv.put("displayName", displayName);

        if (weatherJson != null)
            cv.put("weather", weatherJson);

        if (lastQueryTime != -1)
            cv.put("lastQueryTime", lastQueryTime);

        cv.put("needsUpdate", needsUpdate);
        cv.put("isLocal", local);

        if (rank != -1)
            cv.put("rank", rank);

        return cv;
    }

    public WeatherCacheEntry expireWeather() {
        // 48 hours is 172,800,000 ms, which fits in an int. An entry queried 50 hours ago loses
        // both the JSON and the parsed copy.
        if ((System.currentTimeMillis() - lastQueryTime) > 48 * 60 * 60 * 1000) {
            weatherJson = null;
            weather = null;
        }
        return this;
    }

    @Override
    public int compareTo(Object o) {
        // Rank difference, so rank 2 against rank 5 gives -3 and sorts first. A non-entry compares
        // as equal.
        return o instanceof WeatherCacheEntry ? rank - ((WeatherCacheEntry) o).rank : 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two local entries count as equal whatever their ids, so at most one local entry survives
        // duplicate checks based on equals.
        return obj instanceof WeatherCacheEntry && (id == ((WeatherCacheEntry) obj).id || local && ((WeatherCacheEntry) obj).isLocal());
    }
}
