package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;

/**
 * One saved call-flash download: the row of table tasksmanger (id, name, url, path) that TaskDao
 * reads and writes and DownloadTaskManager keeps in memory.
 */
public class ContactRecord {

    private int id;
    private String name;
    private String url;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TasksDbHelper.ID, id);
        values.put(TasksDbHelper.NAME, name);
        values.put(TasksDbHelper.URL, url);
        values.put(TasksDbHelper.PATH, path);
        return values;
    }
}
