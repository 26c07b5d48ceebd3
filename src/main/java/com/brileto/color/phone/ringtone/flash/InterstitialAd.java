package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

/**
 * An AdCaffe interstitial of one placement: load(placement) loads it and shows it once loaded, in
 * AdCaffe's full-screen screen (InterstitialView). The listener hears onShown when the screen is
 * opened, onAdShown when the ad shows, onAdNotShown when it cannot be loaded or shown, and
 * onAdDismissed when the screen is closed.
 */
public class InterstitialAd {

    public interface InterstitialAdListener {
        void onShown();

        void onAdShown();

        void onAdNotShown();

        void onAdDismissed();
    }

    private final Context context;
    private InterstitialAdListener listener;
    private InterstitialView view;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load(String placement) {
        view = new InterstitialView(context);
        view.setInterstitialAdListener(new InterstitialView.InterstitialAdListener() {
            @Override
            public void onAdClicked(InterstitialView v) {
            }

            @Override
            public void onAdLoaded(InterstitialView v) {
                v.showAd();
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onAdShown(InterstitialView v) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdPageOpened(InterstitialView v) {
            }

            @Override
            public void onAdFailed(Exception e) {
                if (listener != null) {
                    listener.onAdNotShown();
                }
            }

            @Override
            public void onAdClosed(InterstitialView v) {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
        view.load(placement);
    }
}
