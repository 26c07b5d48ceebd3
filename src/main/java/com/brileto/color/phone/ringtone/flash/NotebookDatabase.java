/*
 * Stores notes in one SQLite table and converts rows to Note objects. The constructor opens a
 * writable database through NotebookOpenHelper, which creates the table if it is absent. On any
 * version change, up or down, the helper drops and recreates the table, discarding all notes.
 * Reads go through queryNotes, which wraps the result in a NoteCursor, and each read closes its
 * cursor through try-with-resources.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供对便签的数据库操作
 * 
 */
public class NotebookDatabase {

	public static final String notebookAuthority;
	private static final String databaseName = "notebook.db";
	private static final String tableName = "notebook";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_CONTENT = "content";
	private static final String COLUMN_CREATE_TIME = "createTime";
	private static final String COLUMN_EDIT_TIME = "editTime";

	private SQLiteDatabase database;
	
	static{
		// Computed once when the class loads, from the app package name plus ".notebook".
		notebookAuthority = AppContext2.getContext().getPackageName() + ".notebook";
	}

	public NotebookDatabase(Context context) {
		openDatabase(context);
	}

	private void openDatabase(Context context) {
		NotebookOpenHelper helper = new NotebookOpenHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * 查询所有便签，删除内容为空的便签
	 * 
	 * @return 内容不为空的便签
	 */
	public List<Note> getAllNotes() {
		List<Note> notes = new ArrayList<Note>();
		try (NoteCursor cursor = queryNotes(null, null)) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Note note = cursor.getNote();
				// Notes with empty content are deleted from the table while the scan continues, so
				// they never reach the caller.
				if (note.getContent().equals("")) { // 内容为空时删除便签
					deleteNote(note);
				} else {
					notes.add(note);
				}
				cursor.moveToNext();
			}
		}
		return notes;
	}

	public Note getNoteById(String noteId) {
		Note result;
		try (NoteCursor cursor = queryNotes(COLUMN_ID + "=?",
				new String[] { noteId })) {
			cursor.moveToFirst();
			// The id column is not unique, so if several rows share an id the last one read wins;
			// with no match, null is returned.
			result = null;
			while (!cursor.isAfterLast()) {
				result = cursor.getNote();
				cursor.moveToNext();
			}
		}
		return result;
	}

	public void insertNote(Note note) {
		ContentValues values = buildValues(note);
		// Nothing in the schema keys on id, so inserting an existing id adds a second row instead
		// of replacing the first.
		database.insert(tableName, null, values);
	}

	public void deleteNote(Note note) {
		String noteId = note.getNoteId();
		database.delete(tableName, COLUMN_ID + " = ?", new String[] { noteId });
	}

	public void updateNote(Note note) {
		String noteId = note.getNoteId();
		ContentValues values = buildUpdateValues(note);
		database.update(tableName, values, COLUMN_ID + " = ?",
				new String[] { noteId });
	}

	private NoteCursor queryNotes(String where, String[] whereArgs) {
		Cursor cursor = database.query(tableName, null, where, whereArgs, null,
				null, null);
		return new NoteCursor(cursor);
	}

	private static ContentValues buildValues(Note note) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, note.getNoteId());
		values.put(COLUMN_CONTENT, note.getContent());
		values.put(COLUMN_CREATE_TIME, note.getCreateTime());
		values.put(COLUMN_EDIT_TIME, note.getEditTime());
		return values;
	}

	/**
	 * Leaves createTime out, so an update keeps the original creation time.
	 */
	private static ContentValues buildUpdateValues(Note note) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, note.getNoteId());
		values.put(COLUMN_CONTENT, note.getContent());
		values.put(COLUMN_EDIT_TIME, note.getEditTime());
		return values;
	}

	static class NotebookOpenHelper extends SQLiteOpenHelper {

		NotebookOpenHelper(Context context) {
			super(context, databaseName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Missing values default to an empty string for text columns and to -1 for the times.
			String createStatement = "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (" // start create table
					+ COLUMN_ID + " TEXT NOT NULL DEFAULT '', " + COLUMN_CONTENT
					+ " TEXT NOT NULL DEFAULT '', " + COLUMN_CREATE_TIME + " INTEGER NOT NULL DEFAULT -1, " + COLUMN_EDIT_TIME
					+ " INTEGER NOT NULL DEFAULT -1 );";
			db.execSQL(createStatement);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion != newVersion) {
				recreateTable(db);
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if (oldVersion != newVersion) {
				recreateTable(db);
			}
		}

		void recreateTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}
}
