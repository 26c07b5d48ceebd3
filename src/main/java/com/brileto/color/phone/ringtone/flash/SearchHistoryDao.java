/*
 * Keeps a short search history in the history table. addHistory moves a repeated query to a fresh
 * row and caps the table size, queryRecentHistory lists rows newest first, and clearHistory
 * empties the table. The helper is a single static instance created from the app context when the
 * class loads, and every method shares it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.database.Cursor;

public class SearchHistoryDao {
    private static SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(AppContextHolder2.getContext());

    private static Cursor queryAllHistory() {
        return dbHelper.getReadableDatabase().query("history", null, null, null, null, null, null);
    }

    public static Cursor queryRecentHistory() {
        // Rows are ordered by lastQueryTime descending; the caller owns the returned cursor and
        // must close it.
        return dbHelper.getReadableDatabase().query("history", null, null, null, null, null, "lastQueryTime desc");
    }

    public static void addHistory(final String query) {
        // The work runs on BackgroundExecutor, so the new row may not be stored yet when this
        // method returns.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Drop an existing entry with the same text, then the first row once six are stored.
                    cursor = SearchHistoryDao.dbHelper.getReadableDatabase().query("history", null, "content = ?", new String[]{query}, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        SearchHistoryDao.dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
                    }
                    cursor.close();
                    cursor = SearchHistoryDao.queryAllHistory();
                    // At six or more rows one row is removed before the insert, so six stored rows
                    // plus one new query stay at six.
                    if (cursor.getCount() >= 6) {
                        cursor.moveToFirst();
                        SearchHistoryDao.dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
                    }
                    cursor.close();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                values.put("content", query);
                values.put("lastQueryTime", Long.valueOf(System.currentTimeMillis()));
                SearchHistoryDao.dbHelper.getWritableDatabase().insert("history", null, values);
            }
        });
    }

    public static void clearHistory() {
        dbHelper.getWritableDatabase().execSQL("DELETE FROM history;" + "VACUUM;");
    }
}
