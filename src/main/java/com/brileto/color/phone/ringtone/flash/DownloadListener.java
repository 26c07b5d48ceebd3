package com.brileto.color.phone.ringtone.flash;

/**
 * The events of one file download ({@link DownloadTask} started with
 * {@code setListener(listener).start()}), delivered on the main thread in this order: connected,
 * progress (as often as the task's callback-progress times ask), block complete and completed;
 * or paused, or error. The defaults do nothing.
 */
public abstract class DownloadListener {

    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** The whole file is written (before {@link #onCompleted}). */
    protected void onBlockComplete(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onCompleted(DownloadTask task) {
    }

    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onError(DownloadTask task, Throwable e) {
    }
}
