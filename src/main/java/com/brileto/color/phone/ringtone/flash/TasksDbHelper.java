/*
 * Creates the SQLite database of call-flash download tasks: a single table with an integer id and
 * text columns for name, url and path. SQLiteOpenHelper calls onCreate the first time the database
 * is opened.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the call-flash downloads: table tasksmanger(id, name, url, path), read by TaskDao.
 */
public class TasksDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "flash_download_tasks.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_TASKS = "tasksmanger";
    static final String ID = "id";
    static final String NAME = "name";
    static final String URL = "url";
    static final String PATH = "path";

    public TasksDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id SQLite's row id, so an insert without an id gets the next
        // free one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + "(" + ID + " INTEGER PRIMARY KEY, "
                + NAME + " VARCHAR, " + URL + " VARCHAR, " + PATH + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
