/*
 * Finds intruder photos kept under the app's private files directory in "Intruder Selfies" and
 * lists them newest first. getInstance lazily builds one shared instance using double-checked
 * locking on a volatile field. listSelfies walks that directory recursively, wraps each regular
 * file in a Media with its absolute path, type 0 and modification time, then sorts the list
 * through Media.compareTo. Media is Parcelable so it can travel between components, and its
 * equality and hash depend on the path alone.
 */
package com.brileto.color.phone.ringtone.flash.applock.intruderselfie;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaManager {

    /**
     * Volatile so a thread passing the unsynchronized null check in getInstance sees a fully built
     * instance.
     */
    private static volatile MediaManager instance = null;

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    private MediaManager() {

    }

    public File getSelfieDirectory() {
        return new File(AppContextHolder2.getContext().getFilesDir() + "/Intruder Selfies/");
    }

    /**
     * A null or empty path and a missing file are both ignored, and the result of delete is not
     * checked.
     */
    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public boolean hasSelfies() {
        // File.list returns null when the directory does not exist. Any entry counts here,
        // subdirectories included, while listSelfies collects only files.
        String[] list = getSelfieDirectory().list();
        return list != null && list.length > 0;
    }

    public List<Media> listSelfies() {
        ArrayList<Media> result = new ArrayList();
        collectFiles(getSelfieDirectory(), result);
        Collections.sort(result);
        return result;
    }

    /**
     * Nested folders are flattened into the one list; every Media built here gets type 0.
     */
    private void collectFiles(File dir, List<Media> files) {
        String[] list = dir.list();
        if (list != null) {
            for (String path : list) {
                File file = new File(dir, path);
                if (file.isDirectory())
                    collectFiles(file, files);
                else
                    files.add(new Media(file.getAbsolutePath(), 0, file.lastModified()));
            }
        }
    }

    public static class Media implements Parcelable, Comparable {

        public static final Creator<Media> CREATOR = new Creator<Media>() {
            @Override
            public Media createFromParcel(Parcel in) {
                return new Media(in);
            }

            @Override
            public Media[] newArray(int size) {
                return new Media[size];
            }
        };
        public final String path;
        public final int type;
        /**
         * Parent folder of the path; for example ".../Intruder Selfies/a.jpg" gives ".../Intruder
         * Selfies".
         */
        final String directory;
        private long lastModified;

        Media(String path, int type, long lastModified) {
            this.path = path;
            this.type = type;
            this.lastModified = lastModified;
            directory = path == null ? null : new File(path).getParent();
        }

        /**
         * Fields are read in the exact order writeToParcel writes them: path, type, lastModified,
         * directory.
         */
        Media(Parcel in) {
            path = in.readString();
            type = in.readInt();
            lastModified = in.readLong();
            directory = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeInt(type);
            dest.writeLong(lastModified);
            dest.writeString(directory);
        }

        @Override
        public int compareTo(Object other) {
            return compareByTime((Media) other);
        }

        /**
         * Two items are equal when their paths match, and two null paths also count as equal; type
         * and time are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Media)) return false;

            Media other = (Media) obj;
            if (path == null)
                return other.path == null;

            return path != null && path.equals(other.path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        /**
         * Gives descending time order; for example, comparing an item at 200 with one at 100
         * returns -1, so the newer item sorts first.
         */
        public int compareByTime(Media other) {
            return lastModified < other.lastModified ? 1 : lastModified > other.lastModified ? -1 : 0;
        }
    }

}
