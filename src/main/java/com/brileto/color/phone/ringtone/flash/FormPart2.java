/*
 * Holds one named form field: a name and value, plus an optional content type, file name and a
 * stream or file body, all read through getters.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.InputStream;

public class FormPart2 {

    private String name = "";
    private String value = "";
    private String contentType = "";
    private String fileName = "";

    private InputStream stream = null;
    private File file;

    /**
     * Sets only name and value; the other strings stay empty, and stream and file stay null.
     */
    public FormPart2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * A text value alone doesn't count as content; this needs a stream or a file.
     */
    public boolean hasContent() {
        return this.stream != null || this.file != null;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public File getFile() {
        return this.file;
    }
}
