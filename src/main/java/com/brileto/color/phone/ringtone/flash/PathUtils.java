package com.brileto.color.phone.ringtone.flash;

import java.io.File;

/** File path helpers. */
public class PathUtils {

    /** dir and name joined by one separator. */
    public static String join(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
