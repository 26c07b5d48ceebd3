/*
 * Keeps the notification cleaner's data in a SQLite-backed content provider, plus static switches
 * kept in preferences. The two URI builders use the authority "<package
 * name>.notificationcleaner", and table() accepts a URI only when its last path segment is a table
 * name. Every insert, update and delete notifies observers of the URI, even when no row changed,
 * and this drives the reload in NotificationBlockedActivity. call() offers one method, which
 * removes a package from the unblock list through delete() and so notifies as well. The static
 * switches read the "notification_cleaner" preferences through AppContextHolder2's context, so
 * they work without a provider instance.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;

/**
 * The notification cleaner's store: the notifications it blocked ("notifications": package_name,
 * title, text, post_time) and the apps whose notifications are let through ("unblock_list":
 * package_name), plus the cleaner's on/off switch.
 */
public class NotificationCleanerProvider extends ContentProvider {

    public static final String METHOD_REMOVE_APP_FROM_UNBLOCK_LIST = "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST";
    public static final String EXTRA_APP_PACKAGE_NAME = "EXTRA_APP_PACKAGE_NAME";

    static final String TABLE_NOTIFICATIONS = "notifications";
    static final String TABLE_UNBLOCK_LIST = "unblock_list";

    private static final String PREFS = "notification_cleaner";
    /**
     * volatile, so a value written on one thread is seen by reads on any other thread.
     */
    private static volatile boolean organizerRunning;

    private SQLiteOpenHelper dbHelper;

    public static Uri getNotificationUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".notificationcleaner/" + TABLE_NOTIFICATIONS);
    }

    public static Uri getUnblockListUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".notificationcleaner/" + TABLE_UNBLOCK_LIST);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        // The cleaner counts as off until something stores true.
        return prefs().getBoolean("cleaner_enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("cleaner_enabled", enabled).apply();
    }

    /**
     * These three aliases read or write the same "cleaner_enabled" key as isEnabled and
     * setEnabled, so they all report one switch.
     */
    public static boolean isCleanerEnabled() {
        return isEnabled();
    }

    public static void setCleanerEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public static boolean isNotificationOrganizerSwitchOn() {
        return isEnabled();
    }

    /** True while the blocked-notifications screen is on screen. */
    public static boolean isOrganizerRunning() {
        return organizerRunning;
    }

    public static void setOrganizerRunning(boolean running) {
        organizerRunning = running;
    }

    @Override
    public boolean onCreate() {
        // The database file is created and opened on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        dbHelper = new SQLiteOpenHelper(getContext(), "notification_cleaner.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "package_name TEXT, title TEXT, text TEXT, post_time INTEGER)");
                // UNIQUE lets each package appear at most once on the unblock list.
                db.execSQL("CREATE TABLE " + TABLE_UNBLOCK_LIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "package_name TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Only the last segment is checked, so ".../notifications" is accepted while
        // ".../notifications/5" yields "5" and is rejected; rows are selected only through the
        // selection arguments.
        String segment = uri.getLastPathSegment();
        if (TABLE_NOTIFICATIONS.equals(segment) || TABLE_UNBLOCK_LIST.equals(segment)) {
            return segment;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registers the cursor on the requested URI, which is the URI every write here notifies.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_IGNORE makes inserting a package that is already on the unblock list skip the
        // row instead of raising an error.
        long id = dbHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Notifies even when count is 0, so observers reload after a delete that matched nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name, or missing extras or package name, does nothing; every call
        // returns null.
        if (METHOD_REMOVE_APP_FROM_UNBLOCK_LIST.equals(method) && extras != null) {
            String pkg = extras.getString(EXTRA_APP_PACKAGE_NAME);
            if (pkg != null) {
                // Going through delete() reuses the table check and the change notification.
                delete(getUnblockListUri(getContext()), "package_name=?", new String[]{pkg});
            }
        }
        return null;
    }
}
