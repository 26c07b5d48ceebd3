/*
 * Shows the ad already held by a banner view and reports clicks and impressions for it. The
 * constructor captures the view's listener and builds an AdReporter from the context. reportClick
 * and reportImpression forward to that reporter. showAd reads the displayed ad and renders it as
 * HTML markup in the view's WebView or as an image in its ImageView. It then records the ad with
 * the view's own tracker and tells the listener it was shown. A missing ad, or any exception while
 * rendering, hides the view and reports failure or error to the listener.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.network.AdCaffeManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BannerAdController {

    private Context context;
    private BannerView bannerView;
    private BannerView.Code adListener;
    private AdReporter tracker;
    /**
     * Last ad read by showAd; each call replaces it, possibly with null.
     */
    private Ad currentAd;

    public BannerAdController(Context context, BannerView bannerView) {
        this.context = context;
        this.bannerView = bannerView;
        // The listener is read once here, so the failure paths in showAd use this copy while the
        // success paths fetch it from the view again.
        adListener = bannerView.getBannerAdListener();
        tracker = new AdReporter(this.context);
    }

    public void reportClick(String pageId, String slotId) {
        tracker.trackClick(bannerView, pageId, slotId);

        if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
        }
    }

    public void reportImpression(String pageId, String slotId) {
        tracker.trackImpression(bannerView, pageId, slotId);

        if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
        }
    }

    public void showAd(String pageId, String slotId) {

        try{

            currentAd = bannerView.getAdDisplayed();

            if (currentAd != null) {

                // An isadm of 1 takes the markup path, loading adm as HTML with no base URL; any
                // other value takes the image path.
                if (currentAd.isadm == 1) {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.getWebView().loadDataWithBaseURL(null, currentAd.adm, "text/html", "UTF-8", null);
                    bannerView.getTracker().track(currentAd, pageId, slotId);
                    bannerView.getBannerAdListener().onAdShown(bannerView);

                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    // Only the first URL is used; an empty list throws here and lands in the catch
                    // block, which hides the view and reports the error.
                    ImageLoader.with(context).load(currentAd.ad.urls.get(0)).into(bannerView.getImageView());
                    bannerView.getTracker().track(currentAd, pageId, slotId);
                    bannerView.getBannerAdListener().onAdShown(bannerView);
                }

            } else {
                // With no displayed ad the view is set to GONE, so it takes no layout space before
                // failure is reported.
                bannerView.setVisibility(View.GONE);
                Log.i(LogTags.TAG, "BannerViewController showAd fail");
                adListener.onAdFailed(bannerView);
            }

        }catch (Exception e) {
            bannerView.setVisibility(View.GONE);
            ThrowableExtension.printStackTrace(e);
            Log.e(LogTags.TAG, "display ad failed");
            adListener.onAdError(e);
        }
        
    }
}
