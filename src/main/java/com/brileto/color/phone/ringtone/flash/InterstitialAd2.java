package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * InMobi's native ad under the app's name (the InMobi native adapter's ad): made for a placement
 * with its InterstitialAdListener, load() fetches it. As no InMobi server is contacted, a load
 * gives a plain placeholder ad ("InMobi Test Ad"), reported by onAdLoadSucceeded on the main
 * thread; a placement id that is not positive fails with onAdLoadFailed.
 */
public class InterstitialAd2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdListener listener;
    private boolean autoPlay;
    private boolean loaded;

    public InterstitialAd2(Activity activity, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InterstitialAd2.this,
                            new AdError(1, "Invalid placement id " + placementId));
                    return;
                }
                loaded = true;
                listener.onAdLoadSucceeded(InterstitialAd2.this);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public String getAdTitle() {
        return "InMobi Test Ad";
    }

    public String getAdDescription() {
        return "This is a test ad.";
    }

    public String getAdIconUrl() {
        return "";
    }

    public String getAdCtaText() {
        return "Open";
    }

    /**
     * Tells the ad that the user tapped it. The listener hears it as onAdStarted, the callback the
     * InMobi adapter reads as the click.
     */
    public void reportAdClickAndOpenLandingPage() {
        listener.onAdStarted(this);
    }

    public void destroy() {
        loaded = false;
    }
}
