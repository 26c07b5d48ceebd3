/*
 * Renders the ad held by an interstitial view and reports clicks for it. The constructor keeps the
 * view, its listener and an AdReporter built from the context. reportClick forwards to the
 * reporter. reportImpression skips the reporter and instead calls showAd on the stored view, so
 * showing and impression happen together. showAd picks HTML or image rendering from the ad's isadm
 * flag, records the ad through the view's tracker and signals the listener; with no ad it hides
 * the view and signals failure. showAd catches nothing, so rendering exceptions reach the caller.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.ad.adcaffe.network.AdCaffeManager;

public class InterstitialAdController {

    private Context context;
    private InterstitialView interstitialView;
    private InterstitialView.InterstitialAdListener adListener;
    private AdReporter tracker;
    private Ad currentAd;

    public InterstitialAdController(Context context, InterstitialView interstitialView) {
        this.context = context;
        this.interstitialView = interstitialView;
        adListener = interstitialView.getInterstitialAdListener();
        tracker = new AdReporter(this.context);
    }

    public void reportClick(String pageId, String slotId) {

        tracker.trackClick(interstitialView, pageId, slotId);
        if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
        }
    }

    public void reportImpression(String pageId, String slotId) {

        // The impression is recorded by rendering the stored view's ad with the same page and slot
        // ids.
        showAd(interstitialView, pageId, slotId);
        if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
        }
    }

    /**
     * The view comes in as a parameter, so a view other than the constructor's can be rendered,
     * yet currentAd is still overwritten.
     */
    public void showAd(InterstitialView interstitialView, String pageId, String slotId) {

        currentAd = interstitialView.getAdDisplayed();
        if (currentAd != null) {

            if (currentAd.isadm == 1) {
                interstitialView.setVisibility(View.VISIBLE);
                interstitialView.getImageWebView().loadDataWithBaseURL(null, currentAd.adm, "text/html", "UTF-8", null);
                interstitialView.getTracker().track(currentAd, pageId, slotId);
                interstitialView.getInterstitialAdListener().onAdShown(interstitialView);

            } else {
                interstitialView.setVisibility(View.VISIBLE);
                // An empty URL list throws IndexOutOfBoundsException out of this method.
                ImageLoader.with(context).load(currentAd.ad.urls.get(0)).into(interstitialView.getImageView());
                interstitialView.getTracker().track(currentAd, pageId, slotId);
                interstitialView.getInterstitialAdListener().onAdShown(interstitialView);
            }

        } else {
            interstitialView.setVisibility(View.GONE);
            interstitialView.getInterstitialAdListener().onAdFailed(interstitialView);
        }
    }
}
