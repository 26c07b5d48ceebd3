/*
 * Static helpers that turn weather data into display values: number text with a placeholder for
 * invalid values, drawable ids for conditions, localized weekday names, and the list of animation
 * layers for the weather view. The icon and layer choices depend on a day or night decision made
 * by isNightAt, which compares a local hour and minute, taken in the forecast's time zone, against
 * the sunrise and sunset times. Decoded bitmaps are held in a static cache keyed by resource id.
 * Every layer that asks for the same id shares that cache until clearBitmapCache empties it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Usage: store static helper function or variable.
 */

public class WeatherUtils {
    public static String formatInt(int i) {
        return formatIntPadded(i, false);
    }

    /**
     * Returns the placeholder string resource when i equals the invalid marker. Otherwise it
     * formats with the default locale, so the digits follow that locale. With padding, 5 becomes
     * "05" and 123 stays "123"; without padding, 5 is "5".
     */
    public static String formatIntPadded(int i, boolean zeroPadding) {
        if (i == WeatherData2.INVALID_VALUE) {
            Context context = AppContextHolder2.getContext();
            return context.getString(R.string.bqt);
        } else {
            String format;
            if (zeroPadding) {
                format = "%02d";
            } else {
                format = "%d";
            }
            return String.format(Locale.getDefault(), format, i);
        }
    }

    /**
     * The invalid marker is widened to double and compared exactly. The precision builds the
     * pattern, so a precision of 2 gives "%.2f" and 3.14159 becomes "3.14" in a locale that uses a
     * dot as decimal separator.
     */
    public static String formatDouble(double d, int precision) {
        if (Double.compare(d, WeatherData2.INVALID_VALUE) == 0) {
            Context context = AppContextHolder2.getContext();
            return context.getString(R.string.bqt);
        } else {
            return String.format(Locale.getDefault(), "%." + precision + "f", d);
        }
    }

    /**
     * Picks a drawable for the current condition and uses the present clock time, in the
     * forecast's zone, to choose night variants for the cloudy and clear groups. A null weather,
     * null current weather or null icon returns the default drawable, and a condition with no case
     * below, such as WARM, keeps it too.
     */
    public static int getWeatherIcon(WeatherData2 weather) {
        int resId = R.drawable.aj_;
        if (weather == null || weather.getCurrentWeather() == null || weather.getCurrentWeather().getIcon() == null) {
            return resId;
        }
        CurrentWeather current = weather.getCurrentWeather();
        TimeZone timezone = getTimeZone(weather);

        // Formatting the present instant as HH:mm in that zone and splitting at the colon yields
        // the local hour and minute, so 21:05 gives hour 21 and minute 5.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(timezone);
        String[] times = sdf.format(new Date()).split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        boolean isNight = isNightAt(new WeatherCacheEntry.SunTimes(current), hour, minute);
        switch (weather.getCurrentWeather().getIcon()) {
            case MOSTLY_CLOUDY:
            case CLOUDY:
            case PARTLY_CLOUDY:
                resId = isNight ? R.drawable.ahg : R.drawable.ahf;
                break;
            case MOSTLY_SUNNY:
            case FAIR:
            case CLEAR:
            case SUNNY:
            case PARTLY_SUNNY:
                resId = isNight ? R.drawable.ahd : R.drawable.aj6;
                break;
            case DRIZZLE:
            case CHANCE_OF_DRIZZLE:
                resId = R.drawable.aif;
                break;
            case RAIN:
            case CHANCE_OF_RAIN:
                resId = R.drawable.aip;
                break;
            case RAIN_SNOW:
            case SLEET:
            case CHANCE_OF_SLEET:
                resId = R.drawable.aj0;
                break;
            case SNOW:
            case CHANCE_OF_SNOW:
                resId = R.drawable.aj2;
                break;
            case SNOW_SHOWER:
                resId = R.drawable.aj4;
                break;
            case STORM:
            case CHANCE_OF_STORM:
            case RAIN_SHOWER:
                resId = R.drawable.air;
                break;
            case OVERCAST:
                resId = R.drawable.ain;
                break;
            case ICY:
            case FROZEN_MIX:
            case CHANCE_OF_FROZEN_MIX:
            case COLD:
                resId = R.drawable.ahj;
                break;
            case THUNDERSTORM:
            case SCATTERED_THUNDERSTORM:
            case CHANCE_OF_THUNDERSTORM:
                resId = R.drawable.aj8;
                break;
            case HAZY:
            case MIST:
            case FOG:
            case SMOKE:
                resId = R.drawable.aij;
                break;
            case DUST:
                resId = R.drawable.aih;
                break;
            case HOT:
                resId = R.drawable.ail;
                break;
            // Flurries map to the same drawable as storms and rain showers, not to a snow
            // drawable.
            case CHANCE_OF_FLURRY:
            case FLURRIES:
                resId = R.drawable.air;
                break;
            case WINDY:
                resId = R.drawable.ajb;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Uses the same condition groups as getWeatherIcon but a separate set of drawables and its own
     * fallback. The caller passes the day or night flag instead of it being worked out from the
     * clock. A null condition returns the fallback.
     */
    public static int getConditionIcon(WeatherData2.WeatherCondition condition, boolean isNight) {
        int res = R.drawable.aja;
        if (condition == null) {
            return res;
        }

        switch (condition) {
            case MOSTLY_CLOUDY:
            case CLOUDY:
            case PARTLY_CLOUDY:
                res = isNight ? R.drawable.ahh : R.drawable.ahi;
                break;
            case MOSTLY_SUNNY:
            case FAIR:
            case CLEAR:
            case SUNNY:
            case PARTLY_SUNNY:
                res = isNight ? R.drawable.ahe : R.drawable.aj7;
                break;
            case DRIZZLE:
            case CHANCE_OF_DRIZZLE:
                res = R.drawable.aig;
                break;
            case RAIN:
            case CHANCE_OF_RAIN:
                res = R.drawable.aiq;
                break;
            case RAIN_SNOW:
            case SLEET:
            case CHANCE_OF_SLEET:
                res = R.drawable.aj1;
                break;
            case SNOW:
            case CHANCE_OF_SNOW:
                res = R.drawable.aj3;
                break;
            case SNOW_SHOWER:
                res = R.drawable.aj5;
                break;
            case RAIN_SHOWER:
            case STORM:
            case CHANCE_OF_STORM:
                res = R.drawable.ais;
                break;
            case OVERCAST:
                res = R.drawable.aio;
                break;
            case ICY:
            case FROZEN_MIX:
            case CHANCE_OF_FROZEN_MIX:
            case COLD:
                res = R.drawable.ahk;
                break;
            case THUNDERSTORM:
            case SCATTERED_THUNDERSTORM:
            case CHANCE_OF_THUNDERSTORM:
                res = R.drawable.aj9;
                break;
            case HAZY:
            case MIST:
            case FOG:
            case SMOKE:
                res = R.drawable.aik;
                break;
            case DUST:
                res = R.drawable.aii;
                break;
            case HOT:
                res = R.drawable.aim;
                break;
            case CHANCE_OF_FLURRY:
            case FLURRIES:
                res = R.drawable.ais;
                break;
            case WINDY:
                res = R.drawable.ajc;
                break;
            default:
        }
        return res;
    }

    /**
     * Keyed by drawable resource id. Entries stay until clearBitmapCache runs, and a recycled
     * entry is decoded again and replaced on its next request.
     */
    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    /**
     * Decodes through BitmapUtils only on a miss or when the cached bitmap has been recycled.
     * Every caller asking for the same id gets the same instance, so recycling it affects all of
     * them.
     */
    public static Bitmap getCachedBitmap(int res) {
        Bitmap bitmap = bitmapCache.get(res);
        if (bitmap == null || bitmap.isRecycled()) {
            Context context = AppContextHolder2.getContext();
            bitmap = BitmapUtils.decodeResource(context.getResources(), res);
            bitmapCache.put(res, bitmap);
        }
        return bitmap;
    }

    /**
     * Drops only the references; the bitmaps are not recycled here, so layers still holding one
     * can keep drawing it.
     */
    public static void clearBitmapCache() {
        bitmapCache.clear();
    }

    /**
     * Builds the animation layers for the cached weather and judges day or night at the cache's
     * last query time, not now. A null weather returns an empty list. So does a null icon, or a
     * condition with no case below, such as FOG, SLEET or COLD.
     */
    public static List<BaseWeatherAnim> createEffects(WeatherCacheEntry weatherCache, WeatherAnimView view) {
        WeatherData2 weather = weatherCache.getWeather();
        if (weather == null) {
            return new ArrayList<>();
        }
        TimeZone timezone = getTimeZone(weather);
        CurrentWeather current = weather.getCurrentWeather();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(timezone);
        // The last query time is formatted in the forecast's zone, so the night check matches the
        // moment the data was fetched.
        String[] times = sdf.format(new Date(weatherCache.getLastQueryTime())).split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        boolean isNight = isNightAt(new WeatherCacheEntry.SunTimes(current), hour, minute);
        List<BaseWeatherAnim> list = new ArrayList<>();
        if (current == null || current.getIcon() == null) {
            return list;
        }
        switch (current.getIcon()) {
            case MOSTLY_CLOUDY:
            case CLOUDY:
            case PARTLY_CLOUDY:
                // A ground layer comes first for cloudy, clear, snowy and windy skies. At night
                // FallingIconAnim is added before the cloud or sun-rays layer, while a clear day
                // gets SunnyAnim alone.
                list.add(new GroundLayer(view));
                if (isNight) {
                    list.add(new FallingIconAnim(view));
                    list.add(new CloudEffect(view));
                } else {
                    list.add(new CloudEffect(view));
                }
                break;
            case MOSTLY_SUNNY:
            case FAIR:
            case CLEAR:
            case SUNNY:
            case PARTLY_SUNNY:
                list.add(new GroundLayer(view));
                if (isNight) {
                    list.add(new FallingIconAnim(view));
                    list.add(new SunRaysEffect(view));
                } else {
                    list.add(new SunnyAnim(view));
                }
                break;
            case SNOW:
            case CHANCE_OF_SNOW:
            case SNOW_SHOWER:
                list.add(new GroundLayer(view));
                list.add(new SnowEffect(view));
                break;
            case DRIZZLE:
            case CHANCE_OF_DRIZZLE:
                // Rain is split into three RainEffect intensities, and none of them adds a ground
                // layer.
                list.add(new RainEffect(view, RainEffect.Intensity.DRIZZLE));
                break;
            case RAIN:
            case CHANCE_OF_RAIN:
                list.add(new RainEffect(view, RainEffect.Intensity.NORMAL));
                break;
            case CHANCE_OF_FLURRY:
            case FLURRIES:
            case STORM:
            case CHANCE_OF_STORM:
            case RAIN_SHOWER:
            case THUNDERSTORM:
            case SCATTERED_THUNDERSTORM:
            case CHANCE_OF_THUNDERSTORM:
                // Flurries, storms and all thunderstorm variants share the SHOWER intensity.
                list.add(new RainEffect(view, RainEffect.Intensity.SHOWER));
                break;
            case OVERCAST:
                list.add(new OvercastEffect(view));
                break;
            case HAZY:
                list.add(new HazeEffect(view));
                break;
            case DUST:
                list.add(new DustEffect(view));
                break;
            case HOT:
                list.add(new HeatEffect(view));
                break;
            case WINDY:
                list.add(new GroundLayer(view));
                list.add(new BackgroundAnim(view));
                break;
        }
        return list;
    }

    /**
     * Chooses the widget drawable and judges day or night at the cache's last query time. A null
     * cache, weather, current weather or icon returns the day default before any time is parsed.
     */
    public static int getWidgetIcon(WeatherCacheEntry cache) {
        int resId = R.drawable.t8;
        int defaultNightResId = R.drawable.t9;
        if (cache == null || cache.getWeather() == null || cache.getWeather().getCurrentWeather() == null || cache.getWeather().getCurrentWeather().getIcon() == null) {
            return resId;
        }
        WeatherData2.WeatherCondition code = cache.getWeather().getCurrentWeather().getIcon();
        TimeZone timezone = getTimeZone(cache.getWeather());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(timezone);
        String[] times = sdf.format(new Date(cache.getLastQueryTime())).split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        boolean isNight = isNightAt(new WeatherCacheEntry.SunTimes(cache.getWeather().getCurrentWeather()), hour, minute);
        switch (code) {
            case MOSTLY_CLOUDY:
            case CLOUDY:
            case PARTLY_CLOUDY:
                resId = isNight ? R.drawable.ss : R.drawable.sr;
                break;
            case MOSTLY_SUNNY:
            case PARTLY_SUNNY:
            case SUNNY:
            case CLEAR:
            case FAIR:
            // WARM is listed here, unlike in the other icon mappings, and shares the clear-sky
            // choice.
            case WARM:
                resId = isNight ? defaultNightResId : R.drawable.t8;
                break;
            case DRIZZLE:
            case CHANCE_OF_DRIZZLE:
            case RAIN:
            case CHANCE_OF_RAIN:
            case RAIN_SHOWER:
            case THUNDERSTORM:
            case STORM:
            case CHANCE_OF_STORM:
            case CHANCE_OF_THUNDERSTORM:
            case SCATTERED_THUNDERSTORM:
            case FLURRIES:
            case CHANCE_OF_FLURRY:
                resId = R.drawable.t5;
                break;
            case SNOW:
            case CHANCE_OF_SNOW:
            case SNOW_SHOWER:
                resId = R.drawable.t7;
                break;
            case RAIN_SNOW:
            case SLEET:
            case CHANCE_OF_SLEET:
                resId = R.drawable.t6;
                break;
            case COLD:
            case ICY:
            case FROZEN_MIX:
            case CHANCE_OF_FROZEN_MIX:
                resId = R.drawable.st;
                break;
            case MIST:
            case FOG:
            case SMOKE:
            case HAZY:
                resId = R.drawable.sw;
                break;
            case DUST:
                resId = R.drawable.sv;
                break;
            case OVERCAST:
                resId = R.drawable.t4;
                break;
            case WINDY:
                resId = R.drawable.t_;
                break;
            case HOT:
                resId = R.drawable.sx;
                break;
            // Any condition without its own case also falls back to the day or night default,
            // according to the flag.
            default:
                resId = isNight ? defaultNightResId : R.drawable.t8;
                break;
        }
        return resId;
    }

    /**
     * Matches only the exact English names with a capital first letter. Null or empty input
     * returns an empty string, and so does any other text, such as "sunday" or "Sun".
     */
    public static String getLocalizedDayName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        Context context = AppContextHolder2.getContext();
        Resources res = context.getResources();
        String localized = "";
        switch (name) {
            case "Sunday":
                localized = res.getString(R.string.a6i);
                break;
            case "Monday":
                localized = res.getString(R.string.y3);
                break;
            case "Tuesday":
                localized = res.getString(R.string.a77);
                break;
            case "Wednesday":
                localized = res.getString(R.string.a8o);
                break;
            case "Thursday":
                localized = res.getString(R.string.a71);
                break;
            case "Friday":
                localized = res.getString(R.string.q1);
                break;
            case "Saturday":
                localized = res.getString(R.string.a3j);
                break;
        }
        return localized;
    }

    /**
     * With no zone id the device default zone is used. TimeZone.getTimeZone returns GMT for an id
     * it does not recognize, so an unknown id yields GMT rather than the device zone.
     */
    public static TimeZone getTimeZone(WeatherData2 weather) {
        if (weather == null || weather.getTimeZoneId() == null) {
            return TimeZone.getDefault();
        } else {
            return TimeZone.getTimeZone(weather.getTimeZoneId());
        }
    }

    /**
     * Reads the hour and minute in the device's default zone through Calendar, whereas the other
     * callers format the time in the forecast's zone.
     */
    public static boolean isNightNow(WeatherCacheEntry.SunTimes code) {
        Calendar now = Calendar.getInstance();
        return isNightAt(code, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * If any sunrise or sunset field is negative, night is a fixed window: before 06:00 or from
     * 19:00 onward. Otherwise daytime is widened by one hour on each side. For example, with
     * sunrise at 06:30 and sunset at 18:45, 05:29 is night, 05:30 is day, 19:45 is day and 19:46
     * is night.
     */
    public static boolean isNightAt(WeatherCacheEntry.SunTimes code, int hourOfDay, int minute) {
        boolean result;
        int morningH = code.sunriseHour;
        int morningM = code.sunriseMinute;
        int eveningH = code.sunsetHour;
        int eveningM = code.sunsetMinute;

        if (morningH < 0 || morningM < 0 || eveningH < 0 || eveningM < 0) {
            result = hourOfDay < 6 || hourOfDay >= 19;
        } else {
            // The shifted bounds do not wrap past midnight. A sunset at 23:10 becomes 24:10, which
            // no hour reaches, so no evening time counts as night, and a sunrise in hour 0 moves
            // to hour -1 in the same way.
            result = compareTimes(hourOfDay, minute, morningH - 1, morningM) < 0
                    || compareTimes(eveningH + 1, eveningM, hourOfDay, minute) < 0;
        }
        return result;
    }

    /**
     * Only the sign of the result matters: negative when the first time is earlier, zero when the
     * two are equal. Hours are not normalized, so 24:10 compares as later than 23:59.
     */
    private static int compareTimes(int h1, int m1, int h2, int m2) {
        if (h1 != h2) {
            return h1 - h2;
        } else {
            if (m1 != m2) {
                return m1 - m2;
            } else {
                return 0;
            }
        }
    }

    /**
     * One calendar is reused. It first reads the given instant, then is reset to now with its
     * hour, minute and second set to zero, which marks the start of the current day in the device
     * zone. The result is true for any instant strictly after that point.
     */
    public static boolean isAfterToday(long time) {
        Calendar weatherTime = Calendar.getInstance();
        weatherTime.setTimeInMillis(time);
        Date weatherDate = weatherTime.getTime();
        weatherTime.setTimeInMillis(System.currentTimeMillis());
        weatherTime.set(Calendar.HOUR_OF_DAY, 0);
        weatherTime.set(Calendar.MINUTE, 0);
        weatherTime.set(Calendar.SECOND, 0);
        Date todayDate = weatherTime.getTime();
        return weatherDate.compareTo(todayDate) > 0;
    }
}
