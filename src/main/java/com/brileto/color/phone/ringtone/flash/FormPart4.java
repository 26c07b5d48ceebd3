/*
 * Holds one multipart form field: a name with a text value, or a file given as a stream or a File.
 * AsyncHttpRequest2 sends it as a file part when either is set and opens the File only when there
 * is no stream.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.InputStream;

public class FormPart4 {
    private String name = "";
    private String value = "";
    private String contentType = "";
    private String fileName = "";
    private InputStream stream = null;
    private File file;

    public FormPart4(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * True for a stream or a File; parts built by the two-argument constructor return false.
     */
    public boolean isFile() {
        return stream != null || file != null;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return stream;
    }

    public File getFile() {
        return file;
    }
}
