/*
 * Contract for a Java or native report exposing its title, file, path, files and metadata, plus a
 * send action.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.util.Map;

interface ReportData {

    Type getType();

    String getTitle();

    File getFile();

    String getPath();

    File[] getFiles();

    Map<String, String> getMetadata();

    void send();

    enum Type {
        JAVA,
        NATIVE
    }
}
