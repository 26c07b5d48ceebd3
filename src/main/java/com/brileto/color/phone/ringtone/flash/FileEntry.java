/*
 * Holds a file's last-modified time, length, name and MIME type in public final fields set once by
 * the constructor.
 */
package com.brileto.color.phone.ringtone.flash;

class FileEntry {

    public final long lastModified;
    public final long length;
    public final String fileName;
    public final String mimeType;

    public FileEntry(long lastModified, long length, String fileName, String mimeType) {
        this.lastModified = lastModified;
        this.length = length;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
