/*
 * Adapts an AdSession to the AbstractInterstitialAd contract. The constructor installs a listener
 * that forwards session events into the base class, and performShow asks the session to show
 * itself. A failed show becomes onAdFailed, with error code 20 for a missing session and 9 when
 * show throws.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * Maps AdSession events to interstitial callbacks: click to onAdClicked, dismiss to reportAdClosed,
 * display to onFinished. Load, no-ad and video-complete are ignored.
 */
public class GenericInterstitialAd extends AbstractInterstitialAd {
    private static final String TAG = GenericInterstitialAd.class.getSimpleName();
    private AdSession interstitialAd;

    public GenericInterstitialAd(AdConfig2 adConfig, AdSession ad) {
        super(adConfig);
        this.interstitialAd = ad;
        // Registering in the constructor means session events reach this wrapper from construction
        // on, before any show. Passing a null session throws at this call.
        this.interstitialAd.setListener(new AdSession.Listener() {
            @Override
            public void onClick(AdSession interstitialAd) {
                onAdClicked();
            }

            @Override
            public void onLoad(AdSession interstitialAd) {
            }

            @Override
            public void onDismiss(AdSession interstitialAd) {
                reportAdClosed();
            }

            @Override
            public void onDisplay(AdSession interstitialAd) {
                onFinished();
            }

            @Override
            public void onVideoCompleted(AdSession interstitialAd) {

            }

            @Override
            public void onNoAd(String msg, AdSession interstitialAd) {
            }
        });
    }

    @Override
    public boolean canShow() {
        return super.canShow();
    }

    @Override
    public void performShow(final Activity activity) {
        AdLogger.debug(TAG, "show(), interstitialAd = " + interstitialAd);
        if (interstitialAd == null) {
            onAdFailed(AdErrorFactory.createError(20));
            return;
        }
        // Any throwable from show(), including runtime failures inside the session, is printed and
        // turned into error 9, so the caller gets a failure callback instead of an exception.
        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onAdFailed(AdErrorFactory.createError(9));
        }
    }
}
