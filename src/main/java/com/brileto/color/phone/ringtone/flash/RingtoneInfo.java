/*
 * Serializable model of one list entry, holding its title, progress, checked flag and path. The
 * icon drawable is derived from the path. It is kept out of the serialized form and loaded again
 * on read.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class RingtoneInfo implements Serializable {

    private CharSequence title;
    private double progress;
    private boolean checked;
    private String path;
    /**
     * Drawable is not Serializable, so the icon is transient and is rebuilt from the path.
     */
    private transient Drawable icon = null;


    /**
     * The icon is loaded here, and again after deserialization, and only for a non-null path.
     * Otherwise getIcon returns null.
     */
    public RingtoneInfo(String path) {
        this.path = path;
        if (path != null) {
            this.icon = ViewUtils.loadIcon(path);
        }
    }


    public void setTitle(CharSequence title) {
        this.title = title;
    }


    public CharSequence getTitle() {
        return title;
    }


    public void setProgress(double progress) {
        this.progress = progress;
    }


    public double getProgress() {
        return progress;
    }


    public String getPath() {
        return path;
    }


    public Drawable getIcon() {
        return icon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public boolean isChecked() {
        return checked;
    }


    /**
     * defaultReadObject must run first, because it restores the path that the icon is loaded from.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (path != null) {
            this.icon = ViewUtils.loadIcon(path);
        }
    }

}
