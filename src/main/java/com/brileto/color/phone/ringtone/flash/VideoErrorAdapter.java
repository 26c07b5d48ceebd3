/*
 * Forwards a video view's error code, with its element, to the owning builder's video event
 * listener, read at error time.
 */
package com.brileto.color.phone.ringtone.flash;

final class VideoErrorAdapter implements VideoTextureView.MediaErrorListener {
    final VideoAdElement videoElement;
    final NativeAdViewBuilder owner;

    VideoErrorAdapter(NativeAdViewBuilder owner, VideoAdElement videoAdElement) {
        this.owner = owner;
        this.videoElement = videoAdElement;
    }

    @Override
    public final void onVideoError(int errorCode) {
        if (this.owner.videoEventListener != null) {
            // Exceptions from the listener are caught and dropped, so they never reach the video
            // view's error path.
            try {
                this.owner.videoEventListener.onVideoError(this.videoElement, errorCode);
            } catch (Exception e) {
                String tag = NativeAdViewBuilder.TAG;
                new StringBuilder("SDK encountered unexpected error in handling the onVideoError event; ").append(e.getMessage());
            }
        }
    }
}
