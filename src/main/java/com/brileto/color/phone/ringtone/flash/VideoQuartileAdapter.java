/*
 * Passes each quartile progress index from a video view to the owning builder's listener and
 * treats index 3 as completion as well.
 */
package com.brileto.color.phone.ringtone.flash;

final class VideoQuartileAdapter implements VideoTextureView.QuartileListener {
    final VideoAdElement videoElement;
    final NativeAdViewBuilder owner;

    VideoQuartileAdapter(NativeAdViewBuilder owner, VideoAdElement videoAdElement) {
        this.owner = owner;
        this.videoElement = videoAdElement;
    }

    @Override
    public final void onVideoProgress(int quartileIndex) {
        if (this.owner.videoEventListener != null) {
            // Not wrapped in try, so an exception here propagates and also skips the completion
            // call below.
            this.owner.videoEventListener.onQuartileCompleted(this.videoElement, quartileIndex);
            // Indices 0 to 2 only report the quartile; 3 reports it and then onVideoCompleted.
            if (3 == quartileIndex) {
                try {
                    this.owner.videoEventListener.onVideoCompleted(this.videoElement);
                } catch (Exception e) {
                    String tag = NativeAdViewBuilder.TAG;
                    new StringBuilder("SDK encountered unexpected error in handling the onVideoCompleted event; ").append(e.getMessage());
                }
            }
        }
    }
}
