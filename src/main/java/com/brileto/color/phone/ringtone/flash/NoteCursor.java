/*
 * Wraps a cursor over the notebook table and turns its current row into a Note by the column names
 * id, content, createTime and editTime; the caller must position the cursor on a row first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.database.Cursor;
import android.database.CursorWrapper;

public class NoteCursor extends CursorWrapper
{

	public NoteCursor(Cursor cursor) {
		super(cursor);
	}
	
	public Note getNote() {
        String id = getString(getColumnIndex("id"));
        String content = getString(getColumnIndex("content"));
        long createTime = getLong(getColumnIndex("createTime"));
        long editTime = getLong(getColumnIndex("editTime"));
        Note note = new Note();
        note.setNoteId(id);
        note.setContent(content);
        note.setCreateTime(createTime);
        note.setEditTime(editTime);
        return note;
    }

}
