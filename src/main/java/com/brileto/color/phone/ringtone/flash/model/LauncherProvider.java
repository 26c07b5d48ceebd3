/*
 * Backs a content provider with one SQLite database of three tables. Every call first maps the URI
 * to a table through table(), and where() narrows the selection to one row when the URI carries an
 * id. The call then runs on the helper's database, and a write that changed something notifies
 * observers of the URI. Query cursors are registered on that same URI, so cursors watching it
 * learn of later writes.
 */
package com.brileto.color.phone.ringtone.flash.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.brileto.color.phone.ringtone.flash.AppsContract;

/**
 * The launcher database: desktop items (favorites), apps with their categories, and app launches.
 * A URI names its table by its first path segment; a second segment is a row id.
 */
public class LauncherProvider extends ContentProvider {

    public static final String AUTHORITY = "com.brileto.color.phone.ringtone.flash.settings";
    static final String DATABASE_NAME = "launcher.db";
    static final int DATABASE_VERSION = 1;

    private DatabaseHelper helper;

    /**
     * Creates the schema the first time the database file is opened; the three tables share only
     * the _id and modified columns.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The NOT NULL DEFAULT columns let an insert leave out rank, flags, category,
            // appWidgetId (which becomes -1), restored, badge and modified.
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                    + " spanY INTEGER, itemType INTEGER, rank INTEGER NOT NULL DEFAULT 0,"
                    + " flags INTEGER NOT NULL DEFAULT 0, category INTEGER NOT NULL DEFAULT 0,"
                    + " appWidgetId INTEGER NOT NULL DEFAULT -1, appWidgetProvider TEXT,"
                    + " restored INTEGER NOT NULL DEFAULT 0, badge INTEGER NOT NULL DEFAULT 0,"
                    + " modified INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, intent TEXT, title TEXT,"
                    + " category TEXT, modified INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE launches (_id INTEGER PRIMARY KEY AUTOINCREMENT, intent TEXT,"
                    + " modified INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database; SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // Only the first path segment names the table, so both ".../favorites" and
        // ".../favorites/12" give "favorites"; a URI with no path yields an empty name, which is
        // checked like any other.
        String t = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (AppsContract.Favorites.TABLE_NAME.equals(t) || AppsContract.Apps.TABLE_NAME.equals(t)
                || AppsContract.Launches.TABLE_NAME.equals(t)) {
            return t;
        }
        // Any other table name throws before the database is touched, so every operation is
        // limited to these three tables.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String where(Uri uri, String selection) {
        // With an id segment, a selection of "container=?" on ".../favorites/12" becomes
        // "(container=?) AND _id=12"; ContentUris.parseId reads the last segment and throws
        // NumberFormatException if it is not a number.
        if (uri.getPathSegments().size() > 1) {
            String idSel = "_id=" + ContentUris.parseId(uri);
            return selection == null ? idSel : "(" + selection + ") AND " + idSel;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        // Ties the cursor to the requested URI, so notifyChange on that URI marks the cursor's
        // content as changed.
        if (c != null && getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports a directory type named after its table, for example
        // "vnd.android.cursor.dir/apps", even when it carries a row id.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        // Observers are notified only when rows were actually removed.
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        // Observers are notified only when rows were actually changed.
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    private void notifyChange(Uri uri) {
        // getContext() can be null before the provider is attached, so the notification is skipped
        // then.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
