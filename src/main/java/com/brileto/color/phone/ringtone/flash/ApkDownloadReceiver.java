/*
 * Handles a finished download broadcast: it looks up the downloaded file for the given id, opens
 * it as an APK, and tells DownloadTracker when the id is the one it is tracking. The receiver
 * unregisters itself after one matching broadcast, so it only handles a single download.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ApkDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A missing extra gives -1, so only real positive ids are handled. The package-name check
        // limits handling to this exact application id.
        if (downloadId > 0 && context.getPackageName().equals("com.brileto.color.phone.ringtone.flash")) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String path = DownloadFiles.getFilePath(manager, downloadId);
            if (!TextUtils.isEmpty(path)) {
                DownloadFiles.openApk(context, Uri.parse("file://" + path));
            }
            if (DownloadTracker.getDownloadId(DownloadIds.getCurrentId()) == downloadId) {
                DownloadTracker.getInstance().onDownloadComplete();
                // Completion is still reported when the file state is not ready; that case is only
                // logged.
                if (!DownloadTracker.getInstance().getFileState().isReady()) {
                    Logger.error("Apk download success, but file state not ready");
                }
            }
            // Runs for any accepted id, including ones the tracker does not follow, so later
            // downloads need a fresh registration.
            FeatureFlags2.unregisterReceiver(context, this);
            Logger.debug("Install :2130772362");
        }
    }
}
