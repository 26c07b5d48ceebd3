package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

/**
 * Stand-in for the InMobi SDK's interstitial: load() reports onAdLoadSucceeded on the main thread
 * (onAdLoadFailed for a placement id that is not positive); show() opens the app's plain
 * placeholder ad page (AcbFakeInterstitialActivity) and reports onAdDisplayed, onAdClicked and
 * onAdDismissed. No InMobi server is contacted.
 */
public class InMobiInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiInterstitial.this,
                            new InMobiAdRequestStatus("Invalid placement id " + placementId));
                    return;
                }
                ready = true;
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This opens the app's own placeholder page instead of an ad from InMobi, and it clears ready,
     * so each successful load allows only one show.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        AcbFakeInterstitialActivity.setPendingAd(new AcbFakeInterstitialActivity.AdListener() {
            @Override
            public void onFinish() {
                listener.onAdDisplayed(InMobiInterstitial.this);
            }

            @Override
            public void onClose() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(InMobiInterstitial.this);
            }
        });
        Intent intent = new Intent(context, AcbFakeInterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
