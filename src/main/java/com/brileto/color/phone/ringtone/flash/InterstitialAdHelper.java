/*
 * Preloads and shows one interstitial for a Feast page through the shared ad manager registry. The
 * listener gets each outcome as a short status string. load must come before show, since show
 * reads the placement that load stored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

/**
 * A Feast page's interstitial: load asks the interstitial manager for one ad of the page's
 * placement, show shows it (with the exit chance name) when one is ready.
 */
public class InterstitialAdHelper {
    private String placement;

    public void load(int cpid, String placement, ValueListener<String> listener, Object extra) {
        // Stored even when empty, so a later show reports "no ad".
        this.placement = placement;
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.onResult("no placement");
            }
            return;
        }
        // Asks for one ad. The listener hears "loading" right away, not when the ad arrives.
        AdManagerRegistry.getInstance().preload(1, placement);
        if (listener != null) {
            listener.onResult("loading " + placement);
        }
    }

    public void show(Activity activity, int cpid, String chance, ValueListener<String> listener, Object extra) {
        List<AbstractInterstitialAd> ads = TextUtils.isEmpty(placement)
                ? null : AdManagerRegistry.getInstance().<AbstractInterstitialAd>getAds(placement, 1);
        // No placement or no ready ad gives "no ad", and nothing is logged.
        if (ads == null || ads.isEmpty()) {
            if (listener != null) {
                listener.onResult("no ad");
            }
            return;
        }
        // Only the first ad is shown, and it is logged as a show after showAd is called.
        ads.get(0).showAd(activity, chance);
        FeastRemoteLogger.getInstance(cpid).logAdEvent("Feast_Ad_Show", AdType2.INTERSTITIAL.toString(),
                AdReportUtils.appendCommonParams(activity, AdReportUtils.getPlacementParams(activity, chance)));
        if (listener != null) {
            listener.onResult("shown");
        }
    }
}
