/*
 * Presents an array of files as one JAVA-type report. It takes the title and file from the first
 * entry and the metadata from a copy of the default headers.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Report implementation based on the file
 */
class ReportFiles implements ReportData {
    private final File[] files;
    private final Map<String, String> customHeaders;
    private final String reportId;

    public ReportFiles(String reportId, File[] files) {
        this.files = files;
        this.customHeaders = new HashMap<>(ReportDefaults.defaultHeaders);
        this.reportId = reportId;
    }

    @Override
    public String getTitle() {
        // An empty files array makes this method and getFile throw an index-out-of-bounds
        // exception.
        return files[0].getName();
    }

    @Override
    public String getPath() {
        return reportId;
    }

    @Override
    public File getFile() {
        return files[0];
    }

    @Override
    public File[] getFiles() {
        return files;
    }

    @Override
    public Map<String, String> getMetadata() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void send() {
        // Sending does not transmit anything here; it logs a warning for each file and deletes it.
        for (File file : files) {
            Logger2.get()
                    .warning(
                            "CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    @Override
    public Type getType() {
        return Type.JAVA;
    }
}
