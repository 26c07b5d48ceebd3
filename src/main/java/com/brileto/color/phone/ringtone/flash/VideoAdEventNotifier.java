package com.brileto.color.phone.ringtone.flash;

/**
 * Methods to extend normal listener notifications.
 *
 */
public class VideoAdEventNotifier extends AdEventNotifier {

    /**
     * Get listener as a native ad listener.
     * @return Native listener or null.
     */
    public NativeAdListener2 getNativeListener() {
        // Null unless the listener implements NativeAdListener2.
        return listener instanceof NativeAdListener2 ?
                (NativeAdListener2) listener :
                null;
    }

    /**
     * Get listener as a video listener.
     * @return Video listener or null;
     */
    private VideoAdListener getVideoListener() {
        // Video callbacks reach only listeners implementing VideoAdListener. Others silently get
        // nothing.
        return listener instanceof VideoAdListener ?
                (VideoAdListener) listener :
                null;
    }

    /**
     * Notify that video ad closed.
     */
    public void notifyVideoClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getVideoListener() != null) {
                    getVideoListener().onVideoClosed();
                }
            }
        });
    }

    /**
     * Notify that video ad completed.
     */
    public void notifyVideoEnded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getVideoListener() != null) {
                    getVideoListener().onVideoEnded();
                }
            }
        });
    }

    /**
     * Notify that native ad received event.
     */
    public void notifyNativeEvent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This goes through the video listener, not getNativeListener, so a
                // NativeAdListener2 that is not a VideoAdListener does not receive it.
                if (getVideoListener() != null) {
                    getVideoListener().onNativeEvent();
                }
            }
        });
    }

    /**
     * Notify that video ad started.
     */
    public void notifyVideoStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getVideoListener() != null) {
                    getVideoListener().onVideoStarted();
                }
            }
        });
    }

    /**
     * Notify that video ad paused.
     */
    public void notifyVideoPaused() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getVideoListener() != null) {
                    getVideoListener().onVideoPaused();
                }
            }
        });
    }
}
