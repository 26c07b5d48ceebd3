package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.IOException;

/**
 * Simple marker file
 */
class MarkerFile {

    private final String fileName;
    private final DirectoryProvider directory;

    public MarkerFile(String fileName, DirectoryProvider directory) {
        this.fileName = fileName;
        this.directory = directory;
    }

    /**
     * @return true if the marker was created successfully
     */
    public boolean createMarker() {
        boolean success = false;
        try {
            success = getMarkerFile().createNewFile();
        } catch (IOException e) {
            Logger2.get().error("CrashlyticsCore", "Error creating marker: " + fileName, e);
        }
        return success;
    }

    /**
     * @return true if the marker file exists
     */
    public boolean markerExists() {
        return getMarkerFile().exists();
    }

    /**
     * Deletes the marker
     *
     * @return true if the marker was deleted successfully
     */
    public boolean deleteMarker() {
        return getMarkerFile().delete();
    }

    /**
     * Resolved on every call, so each operation follows the provider's current directory.
     */
    private File getMarkerFile() {
        return new File(directory.getDirectory(), fileName);
    }
}
