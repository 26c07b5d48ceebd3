package com.brileto.color.phone.ringtone.flash;

/**
 * Told when the download service (Downloader) connects or disconnects; DownloadTaskManager keeps
 * one to run its callback on either change.
 */
public interface ServiceConnectListener {

    void onConnected();

    void onDisconnected();
}
