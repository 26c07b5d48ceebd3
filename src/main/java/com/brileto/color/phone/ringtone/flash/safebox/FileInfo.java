/*
 * Describes one file by path, name, size and parent folder, and can be written to a Parcel so that
 * lists of files travel through bundles and intents. Two instances are equal when path and name
 * match, the hash uses only the path, and the natural order is by size, largest first.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * Comparable is raw, so compareTo casts its argument and throws ClassCastException for anything
 * other than a FileInfo.
 */
public class FileInfo implements Parcelable, Comparable {

    private long size;
    public final String name;
    public final String path;
    /**
     * Derived from path in the public constructor and copied as stored when read from a Parcel.
     */
    public final String parentPath;

    public static final Parcelable.Creator<FileInfo> CREATOR =
            new Parcelable.Creator() {
                @Override
                public final Object createFromParcel(Parcel source) {
                    // The byte argument only picks the package-private constructor, which
                    // delegates to the private Parcel reader.
                    return new FileInfo(source, (byte) 0);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new FileInfo[size];
                }
            };

    FileInfo(Parcel source, byte unused) {
        this(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of path, name, size and then parentPath must match the read order in the
        // Parcel constructor, or the fields would be read into the wrong slots.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(parentPath);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal objects share a path and so share a hash, and a null path hashes
        // to 0.
        if (path == null) {
            return 0;
        }
        return path.hashCode();
    }

    // Larger files sort first.
    @Override
    public int compareTo(Object other) {
        // Example: sizes 10 and 20 return 1, so the 10-byte file sorts after the 20-byte one.
        return size < ((FileInfo) other).size ? 1 :
                size == ((FileInfo) other).size ? 0 : -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FileInfo fileInfo = (FileInfo) obj;
        // Size and parentPath are ignored, and TextUtils.equals treats two null values as equal.
        return TextUtils.equals(path, fileInfo.path) && TextUtils.equals(name, fileInfo.name);
    }

    public FileInfo(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM", while a bare "a.jpg" has no parent and gives
        // null.
        this.parentPath = TextUtils.isEmpty(path) ? null : (new File(path)).getParent();
    }

    private FileInfo(Parcel source) {
        this.path = source.readString();
        this.name = source.readString();
        this.size = source.readLong();
        this.parentPath = source.readString();
    }
}
