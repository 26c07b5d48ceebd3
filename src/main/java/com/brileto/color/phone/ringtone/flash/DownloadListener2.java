/*
 * Receives a download's progress, its success, and two kinds of failure, each with its request and
 * a message.
 */
package com.brileto.color.phone.ringtone.flash;

public interface DownloadListener2 {
    void onSuccess();

    void onProgress(float v);

    void onError(Download.Request request, String s);

    void onFailed(Download.Request request, String s);
}
