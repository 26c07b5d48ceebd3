/*
 * Opens the SQLite file call_log.db at schema version 1 and creates the call_log table the first
 * time it is opened.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own call log: table call_log(phone_number, call_starttime, call_duration,
 * incoming_outgoing), filled by CallLogManager.recordCall.
 */
public class CallLogDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "call_log.db";
    private static final int DATABASE_VERSION = 1;

    public CallLogDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row gets its own autoincrement _id, so the same phone number can appear in many
        // rows, one per call.
        db.execSQL("CREATE TABLE IF NOT EXISTS call_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone_number VARCHAR, call_starttime INTEGER, call_duration INTEGER,"
                + " incoming_outgoing INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all stored calls before recreating it, so an
        // upgrade keeps no call history.
        db.execSQL("DROP TABLE IF EXISTS call_log");
        onCreate(db);
    }
}
