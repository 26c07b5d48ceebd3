/*
 * Receives a download's completion flag and byte counts for progress and state changes.
 */
package com.brileto.color.phone.ringtone.flash;

public interface DownloadCallback {
    void onComplete(boolean taskStatus);

    void onDownloadProgress(int taskStatus, long current, long total);

    void onStateChange(int taskStatus, long current, long total);
}
