package com.brileto.color.phone.ringtone.flash;

/**
 * Provides a set of sorted files.
 */
public interface FileSetProvider {
    /**
     * Returns files wrapped in a FileSet, ordered by their TreeSet.
     */
    FileSet getFiles();
}
