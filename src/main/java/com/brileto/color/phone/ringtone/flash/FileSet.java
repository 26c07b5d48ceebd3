package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.util.TreeSet;

/**
 * Wrapper to pass around sorted files.
 */
public class FileSet {
    /**
     * A TreeSet keeps files in File's natural pathname order. Nothing here initialises the field.
     */
    public TreeSet<File> files;
}
