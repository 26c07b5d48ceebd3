/*
 * Adapts an AdCaffe interstitial view to AbstractInterstitialAd: the view's events drive the base
 * class's callbacks, and performShow shows the ad only when the view reports it loaded. A
 * Throwable thrown while showing is turned into a failure report.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Wraps an AdCaffe InterstitialView. onAdClicked maps to a click, onAdShown to finished and
 * onAdClosed to closed; the other callbacks are ignored.
 */
public class AdcaffeInterstitialAd extends AbstractInterstitialAd {

    private InterstitialView interstitialView;

    public AdcaffeInterstitialAd(AdConfig2 adConfig, InterstitialView interstitialAd) {
        super(adConfig);
        this.interstitialView = interstitialAd;
        // viewListener is already set here because field initializers run after super() and before
        // the constructor body.
        this.interstitialView.setInterstitialAdListener(viewListener);
    }

    private InterstitialView.InterstitialAdListener viewListener = new InterstitialView.InterstitialAdListener() {
        @Override
        public void onAdClicked(InterstitialView view) {
            //点击
            AdcaffeInterstitialAd.this.onAdClicked();
        }

        @Override
        public void onAdLoaded(InterstitialView view) {
        }

        @Override
        public void onAdShown(InterstitialView view) {
            AdcaffeInterstitialAd.this.onFinished();
        }

        @Override
        public void onAdPageOpened(InterstitialView view) {
        }

        @Override
        public void onAdFailed(Exception e) {
        }

        @Override
        public void onAdClosed(InterstitialView view) {
            AdcaffeInterstitialAd.this.reportAdClosed();
        }
    };


    @Override
    public void performShow(Activity activity) {
        AdLogger.d("AcbAdcaffeInterstitialAd", "show(), interstitialView = " + interstitialView);
        if (interstitialView != null) {
            AdLogger.d("AcbAdcaffeInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialView.isAdLoaded());
            try {
                // When the ad is not loaded, the call does nothing and reports nothing.
                if (interstitialView.isAdLoaded()) {
                    interstitialView.showAd();
                }
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                // The Throwable is printed and replaced by an error that AdErrorFactory builds
                // from code 9.
                onAdFailed(AdErrorFactory.createError(9));
            }
        }
    }
}
