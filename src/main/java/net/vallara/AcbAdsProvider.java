/*
 * A content provider used for its call method and to capture the application context when the
 * provider is created. query, insert, update, delete and getType return null or 0. The static
 * sampling getter reads the context captured in onCreate, so before onCreate has run it returns 1.
 */
package net.vallara;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Random;

/**
 * The ad SDK's provider, shared by the app's processes. Its call method
 * METHOD_WRITE_IAB_GDPR_PREFERENCE writes the IAB consent keys that ad vendors read from the
 * default preferences. getSamplingValue gives this install's event sampling value, getContentUri
 * the provider's uri.
 */
public class AcbAdsProvider extends ContentProvider {
    private static final String PREFS = "acb_ads_provider";
    /**
     * Set in onCreate and kept static so the static getSamplingValue can reach preferences without
     * a Context argument.
     */
    private static Context appContext;

    /** This install's sampling value in [0, 1), drawn once and kept. */
    public static float getSamplingValue() {
        if (appContext == null) {
            // Before onCreate, the value is 1, which lies outside the [0, 1) range of stored
            // values.
            return 1f;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The first call draws and stores a value. apply() updates the in-memory preferences at
        // once, so the getFloat below already sees the new value.
        if (!prefs.contains("sampling")) {
            prefs.edit().putFloat("sampling", new Random().nextFloat()).apply();
        }
        return prefs.getFloat("sampling", 1f);
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acb_ads_provider");
    }

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Other method names, and calls with null extras, change nothing; the call always returns
        // null.
        if ("METHOD_WRITE_IAB_GDPR_PREFERENCE".equals(method) && extras != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            prefs.edit()
                    .putString("IABConsent_SubjectToGDPR", extras.getBoolean("isGdprUser") ? "1" : "0")
                    .putBoolean("IABConsent_Granted", extras.getBoolean("isGdprConsentGranted"))
                    .apply();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
