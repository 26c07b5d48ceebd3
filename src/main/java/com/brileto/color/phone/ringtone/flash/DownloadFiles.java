package com.brileto.color.phone.ringtone.flash;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * The files of the system's downloads: where a finished download lies, and opening a downloaded
 * APK in the package installer.
 */
public class DownloadFiles {

    /** The local path of the finished download, or null while it is not done or unknown. */
    public static String getFilePath(DownloadManager manager, long downloadId) {
        if (manager == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return uri == null ? null : Uri.parse(uri).getPath();
            }
        } catch (RuntimeException e) {
            Logger.debug("DownloadFiles", "query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Opens the APK at uri in the installer. */
    public static void openApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityLauncher.launch(context, intent);
    }
}
