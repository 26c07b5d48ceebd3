package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

/**
 * Notifies handler of ad events.
 *
 */
public class AdEventNotifier {

    /** Handler to receive ad events. */
    protected AdListener2 listener;

    /** Handler to post notifications on main thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set the listener which will receive event notifications.
     */
    public void setListener(AdListener2 the_listener) {
        // Notifications already posted but not yet run go to whichever listener is set when they
        // run.
        listener = the_listener;
    }

    /**
     * Get the listener which receives event notifications.
     * @return Ad listener.
     */
    public AdListener2 getListener() {
        return listener;
    }

    /**
     * Notify that ad has loaded.
     */
    public void notifyLoaded() {
        // The listener is read when the post runs on the main thread, not when notify is called.
        // If it is null by then, the event is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Notify that ad encountered an error.
     */
    public void notifyError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError();
                }
            }
        });
    }

    /**
     * Notify that ad was viewed.
     */
    public void notifyImpression() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });
    }

    /**
     * Notify that ad was clicked.
     */
    public void notifyClicked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    /**
     * Notify that ad has closed.
     */
    public void notifyClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /**
     * Only NativeAdView and InterstitialAdView listeners are updated. Any other listener type, or
     * null, makes this a no-op.
     */
    public void notifyVideoState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (listener instanceof NativeAdView) {
                        NativeAdView nativeAdView =
                                (((NativeAdView) listener));
                        nativeAdView.updateVideoState();
                    } else if (listener instanceof InterstitialAdView) {
                        InterstitialAdView interstitialAdView =
                                (((InterstitialAdView) listener));
                        interstitialAdView.updateVideoState();
                    }
                }
            }
        });
    }
}
