/*
 * Opens the SQLite database that maps phone numbers to call-screen theme ids, and defines the
 * table and column names and the Action values that the repository uses to read and save entries.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThemeDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "contact_call_themes.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Package-visible so the repository can build its queries and ContentValues with the same
	 * names.
	 */
	static final String TABLE_THEMES = "theme";
	static final String ID = "_id";
	static final String NAME = "name";
	static final String NUMBER = "number";
	static final String PHOTO_URI = "photo_uri";
	static final String THEME_ID = "theme_id";

	public ThemeDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			String format = "CREATE TABLE IF NOT EXISTS " +
					TABLE_THEMES +
					"(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER " + ")";
			String sql = String.format(format,
					ID, NAME, NUMBER, PHOTO_URI, THEME_ID
			);
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored theme is dropped on upgrade before the table is made again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEMES);
		onCreate(db);
	}

	/**
	 * Tags each pending entry so saveChanges knows whether to insert, update or delete it.
	 */
	public enum Action {
		INSERT,
		UPDATE,
		DELETE
	}
}
