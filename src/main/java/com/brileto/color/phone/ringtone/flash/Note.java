/*
 * Holds one note's id, text, and creation and edit times. Natural order puts the most recently
 * edited note first, because compareByEditTime compares the other note's edit time to this one's:
 * edits at 200 and 100 sort as 200, then 100. compareTo casts its argument, so only Notes can be
 * compared.
 */
package com.brileto.color.phone.ringtone.flash;

public class Note implements Comparable{
	
	private String noteId;
	private long editTime;
	private long createTime;
	private String content;
	
	
	public Note() {
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId)
	{
		this.noteId = noteId;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public long getEditTime()
	{
		return editTime;
	}

	public void setEditTime(long editTime)
	{
		this.editTime = editTime;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
	
	public int compareByEditTime(Note note) {
		return Long.compare(note.editTime, editTime);
	}

	@Override
	public int compareTo(Object another) {
		return compareByEditTime((Note) another);
	}
}
