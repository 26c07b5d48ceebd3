package com.brileto.color.phone.ringtone.flash;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Follows the APK downloads handed to the system's download manager: the system id recorded for
 * a download key ("download_id_" + key in the "apk_download" preferences), and the state of the
 * file of the current download once it finished.
 */
public class DownloadTracker {
    private static final DownloadTracker INSTANCE = new DownloadTracker();

    private FileState fileState = new FileState(null);

    public static DownloadTracker getInstance() {
        return INSTANCE;
    }

    /** The system download id recorded for the key, -1 when none is. */
    public static long getDownloadId(String key) {
        return AppContextHolder2.getContext().getSharedPreferences(DownloadIds.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong("download_id_" + key, -1);
    }

    /** The current download finished: its file is looked up in the system's downloads. */
    public void onDownloadComplete() {
        Context context = AppContextHolder2.getContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        fileState = new FileState(DownloadFiles.getFilePath(manager, getDownloadId(DownloadIds.getCurrentId())));
    }

    public FileState getFileState() {
        return fileState;
    }

    /** The downloaded file: ready once it exists and is not empty. */
    public static class FileState {
        private final String path;

        FileState(String path) {
            this.path = path;
        }

        public boolean isReady() {
            return !TextUtils.isEmpty(path) && new File(path).length() > 0;
        }
    }
}
