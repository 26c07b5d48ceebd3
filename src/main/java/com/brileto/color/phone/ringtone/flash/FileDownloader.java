package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.io.File;

/**
 * The file downloader's set-up: its download folder under the app's files.
 */
public class FileDownloader {

    private static File downloadDir;

    public static void init(Context context) {
        downloadDir = new File(context.getFilesDir(), "downloads");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public static File getDownloadDir() {
        return downloadDir;
    }
}
