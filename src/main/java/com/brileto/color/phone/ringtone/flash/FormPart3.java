/*
 * Holds one multipart form field; isStream treats a part as a file upload when it has a stream or
 * a file, and AsyncHttpRequest then uses the stream first and opens the file only when the stream
 * is null.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.InputStream;

public class FormPart3 {
    private String name;
    private String value;
    private String contentType;
    private String fileName;
    private InputStream stream;
    private File file;

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isStream() {
        return stream != null || file != null;
    }

    public String getValue() {
        return value;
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
