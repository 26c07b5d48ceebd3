/*
 * Presents a view-based ad as an interstitial by launching a full-screen activity. Before the
 * start, it passes itself over through a static setPendingAd so the activity can pull the view
 * back with getViewAd. performShow opens the normal activity and showWithCurrentChance opens the
 * quiet one. Clicks and user closes from that activity come back through notifyAdClicked and
 * onUserClosed into the base ad's event methods.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitalQuietActivity;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;

/**
 * Interstitial ad that wraps an AdBaseView
 */
public class ExpressInterstitialAd extends AbstractInterstitialAd
{
    private AdBaseView viewAd;
    private String placementId;

    public ExpressInterstitialAd(AdConfig2 adConfig, AdBaseView viewAd) {
        super(adConfig);
        this.viewAd = viewAd;
    }

    @Override
    public void destroy() {
        // Destroys the wrapped view ad before the base teardown runs.
        if (viewAd != null) {
            viewAd.destroy();
        }
        super.destroy();
    }

    @Override
    public void performShow(Activity activity) {
        launchActivity(AcbExpressInterstitialActivity.class);
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required outside an
     * activity context, and SINGLE_TOP reuses an instance already on top. Any failure is reported
     * and then swallowed, so a failed show raises nothing to the caller and emits no close event.
     */
    public void launchActivity(Class activityClass) {
        try {
            Intent intent = new Intent(AppLifecycle.getAppContext(), activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The same setPendingAd handoff is used for both activity classes.
            AcbExpressInterstitialActivity.setPendingAd(this);
            AppLifecycle.getAppContext().startActivity(intent);
        } catch (Throwable t) {
            try {
                ErrorReporter.getInstance().report(t);
            } catch (Throwable t2) {
            }
        }
    }

    public AdBaseView getViewAd() {
        return viewAd;
    }

    @Override
    public void showWithCurrentChance(Activity activity) {
        launchActivity(AcbExpressInterstitalQuietActivity.class);
    }

    @Override
    public void onChanceSet(String placementId) {
        this.placementId = placementId;
    }

    public void notifyAdClicked() {
        onAdClicked();
    }

    public void onUserClosed() {
        AdLogger.info("AcbExpressInterstitialAd", "user closed the Ad");
        reportAdClosed();
    }
}
