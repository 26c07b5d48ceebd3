package com.brileto.color.phone.ringtone.flash;

import android.app.DownloadManager;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the downloads: the id of a download (from its url and target path, so the same file
 * of the same url always has the same id), the target path in a folder, and the state of a system
 * {@link DownloadManager} download.
 */
public class DownloadUtils {

    /** The id of downloading url into path: the hash of the MD5 of both. */
    public static int generateId(String url, String path) {
        return md5(url + (path == null ? "" : path)).hashCode();
    }

    public static String buildPath(String directory, String fileName) {
        if (TextUtils.isEmpty(directory)) {
            return fileName;
        }
        if (TextUtils.isEmpty(fileName)) {
            return directory;
        }
        return new File(directory, fileName).getAbsolutePath();
    }

    /** The DownloadManager.STATUS_* of the download, or 0 when the system has no such download. */
    public static int getDownloadStatus(DownloadManager downloadManager, long id) {
        if (downloadManager == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (RuntimeException e) {
            Logger.debug("DownloadUtils", "query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }
}
