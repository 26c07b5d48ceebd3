package com.brileto.color.phone.ringtone.flash;

/**
 * Interface that describes the method of notifying processing callback for the asset.
 */
public interface AssetDownloadListener {
    void onAssetDownloaded(GifData data);

    /**
     * A failure carries the error kind, a message and the asset it concerns.
     */
    void onAssetFailed(AssetDownloadError error, String message, GifData data);
}
