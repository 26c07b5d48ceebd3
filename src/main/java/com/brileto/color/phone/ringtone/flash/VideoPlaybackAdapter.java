/*
 * Translates integer playback events from a video view into calls on the owning builder's video
 * event listener, each passing this adapter's element except for the prepared event. The listener
 * is read on each event, so one assigned after the view was built still receives later events.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;

final class VideoPlaybackAdapter implements VideoTextureView.PlaybackEventListener {
    final VideoAdElement videoElement;
    final NativeAdViewBuilder owner;

    VideoPlaybackAdapter(NativeAdViewBuilder owner, VideoAdElement videoAdElement) {
        this.owner = owner;
        this.videoElement = videoAdElement;
    }

    @Override
    @SuppressLint({"SwitchIntDef"})
    public final void onVideoEvent(int videoEvent) {
        // With no listener every event is ignored.
        if (this.owner.videoEventListener != null) {
            // Codes 0 to 3 map to prepared, played, paused and resumed, and 5 fires the
            // fourth-quartile beacons; 4 and any other code fall to the default and do nothing.
            switch (videoEvent) {
                case 0:
                    try {
                        this.owner.videoEventListener.onVideoPrepared();
                        return;
                    } catch (Exception e) {
                        String tag = NativeAdViewBuilder.TAG;
                        new StringBuilder("SDK encountered unexpected error in handling onVideoPrepared event; ").append(e.getMessage());
                        // Only a failure in the prepared handler is reported to ErrorReporter2;
                        // failures in the other cases are just dropped.
                        ErrorReporter2.getInstance().report(new AdErrorEvent(e));
                        return;
                    }
                case 1:
                    try {
                        this.owner.videoEventListener.onVideoPlayed(this.videoElement);
                        return;
                    } catch (Exception e) {
                        String tag = NativeAdViewBuilder.TAG;
                        new StringBuilder("SDK encountered unexpected error in handling onVideoPlayed event; ").append(e.getMessage());
                        return;
                    }
                case 2:
                    try {
                        this.owner.videoEventListener.onVideoPaused(this.videoElement);
                        return;
                    } catch (Exception e) {
                        String tag = NativeAdViewBuilder.TAG;
                        new StringBuilder("SDK encountered unexpected error in handling onVideoPaused event; ").append(e.getMessage());
                        return;
                    }
                case 3:
                    try {
                        this.owner.videoEventListener.onVideoResumed(this.videoElement);
                        return;
                    } catch (Exception e) {
                        String tag = NativeAdViewBuilder.TAG;
                        new StringBuilder("SDK encountered unexpected error in handling onVideoResumed event; ").append(e.getMessage());
                        return;
                    }
                case 5:
                    try {
                        // These beacons are fired here as their own playback event, separate from
                        // the quartile path in VideoQuartileAdapter.
                        this.owner.videoEventListener.fireVideoQ4Beacons(this.videoElement);
                        return;
                    } catch (Exception e) {
                        String tag = NativeAdViewBuilder.TAG;
                        new StringBuilder("SDK encountered unexpected error in handling fireVideoQ4Beacons event; ").append(e.getMessage());
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
