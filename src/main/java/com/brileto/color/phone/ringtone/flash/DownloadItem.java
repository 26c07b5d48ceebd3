package com.brileto.color.phone.ringtone.flash;

/**
 * A view that shows the download of a call-screen theme's media: its state, progress and result.
 */
public interface DownloadItem {
    int getId();

    void onStateChange(int state, long currentSize, long totalSize);

    void onDownloadProgress(int progress, long currentSize, long totalSize);

    void onComplete(boolean success);
}
