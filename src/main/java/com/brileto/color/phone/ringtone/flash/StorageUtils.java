package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.security.MessageDigest;

/**
 * Folders of the app's own files: downloaded call-screen videos and the wind chimes' pictures.
 */
public class StorageUtils {

    /** files/download, made if needed; null when it cannot be made. */
    public static File getDownloadDir() {
        return dir("download");
    }

    /** files/chimes, made if needed; null when it cannot be made. */
    public static File getChimesDir() {
        return dir("chimes");
    }

    /** The file name a chime picture (its URL) is kept under: the MD5 of the URL in hex. */
    public static String getChimeFileName(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    private static File dir(String name) {
        File dir = new File(AppContextHolder2.getContext().getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
