package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Small stores of the framework code (experiment config, events, country): values in the prefs
 * file "framework_prefs", or in a prefs file the caller names.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "framework_prefs";

    private static final String KEY_COUNTRY = "framework_country";
    private static final String KEY_PUBLISHER_INITIALIZED = "publisher_data_initialized";
    private static final String KEY_GOT_DATA_FROM_SERVER_COUNT = "autopilot_got_data_from_server_count";
    private static final String KEY_AP_SEGMENT = "autopilot_segment";

    private static SharedPreferences prefs(Context context) {
        return prefs(context, PREFS_NAME);
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putIntToFile(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getIntFromFile(Context context, String fileName, String key, int defaultValue) {
        return prefs(context, fileName).getInt(key, defaultValue);
    }

    /** The country found before, "" when none was. */
    public static String getStoredCountry(Context context) {
        return prefs(context).getString(KEY_COUNTRY, "");
    }

    public static void saveCountry(Context context, String country) {
        prefs(context).edit().putString(KEY_COUNTRY, country).apply();
    }

    /**
     * The audience data the experiment requests carry. No attribution service writes it here, so
     * it is the default data (marked initialised once the publisher data was set up).
     */
    public static PublisherData loadPublisherData(Context context) {
        PublisherData data = new PublisherData();
        data.setInitialized(hasInitialized(context));
        return data;
    }

    public static boolean hasInitialized(Context context) {
        return prefs(context).getBoolean(KEY_PUBLISHER_INITIALIZED, false);
    }

    /** How many times the experiment server answered with data. */
    public static int getGotDataFromServerCount(Context context) {
        return prefs(context).getInt(KEY_GOT_DATA_FROM_SERVER_COUNT, 0);
    }

    public static void markGotDataFromServer(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_GOT_DATA_FROM_SERVER_COUNT,
                prefs.getInt(KEY_GOT_DATA_FROM_SERVER_COUNT, 0) + 1).apply();
    }

    /**
     * Once the server has answered, the user's experiment cases are settled: later requests ask only
     * for one-time topics and topics without a case.
     */
    public static boolean shouldFilterCases(Context context) {
        return getGotDataFromServerCount(context) > 0;
    }

    /** Whether today (local date) is the day the app was first installed. */
    public static boolean isInstallDay(Context context) {
        long installTime;
        try {
            installTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date(installTime)).equals(day.format(new Date()));
    }

    /** The user's experiment segment, 0 to 99: drawn once and kept. */
    public static int getApSegment(Context context) {
        SharedPreferences prefs = prefs(context);
        int segment = prefs.getInt(KEY_AP_SEGMENT, -1);
        if (segment < 0) {
            segment = new Random().nextInt(100);
            prefs.edit().putInt(KEY_AP_SEGMENT, segment).apply();
        }
        return segment;
    }
}
