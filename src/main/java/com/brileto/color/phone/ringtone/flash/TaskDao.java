/*
 * Reads and writes download records in the tasksmanger table through a writable database opened
 * when the DAO is built. getAllTasks maps each row to a ContactRecord. insertTask builds a record
 * with an id from DownloadUtils.generateId and stores it, and deleteAllTasks empties the table.
 */
package com.brileto.color.phone.ringtone.flash;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {

    private final SQLiteDatabase database;

    public TaskDao() {

        TasksDbHelper helper = new TasksDbHelper(AppContextHolder2.getContext());
        database = helper.getWritableDatabase();
    }

    public List<ContactRecord> getAllTasks()
    {

        Cursor c = database.rawQuery("SELECT * FROM tasksmanger", null);

        List<ContactRecord> tasks = new ArrayList<ContactRecord>();
        try {

            // Walking backwards from the last row returns records in reverse cursor order; an
            // empty table leaves the list empty.
            if(c.moveToLast()){

                do {
                    ContactRecord task = new ContactRecord();
                    task.setId(c.getInt(c.getColumnIndex("id")));
                    task.setName(c.getString(c.getColumnIndex("name")));
                    task.setUrl(c.getString(c.getColumnIndex("url")));
                    task.setPath(c.getString(c.getColumnIndex("path")));

                    tasks.add(task);

                } while (c.moveToPrevious());
            }
        } finally {
            // Closing in finally releases the cursor even if a column read throws.
            if(c != null) {
                c.close();
            }
        }
        return tasks;
    }

    public ContactRecord insertTask(String url, String path, String name) {
        ContactRecord task = null;
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            int id = DownloadUtils.generateId(url, path);

            task = new ContactRecord();
            task.setId(id);
            task.setName(name);
            task.setUrl(url);
            task.setPath(path);
           // insert returns -1 on failure, in which case null is returned and the caller does not
           // add the record.
           if(database.insert("tasksmanger", null, task.toContentValues()) == -1) {
               task = null;
           }
        }

        return task;
    }

    public void deleteAllTasks() {

        database.delete("tasksmanger", null, null);
    }
}
