/*
 * Keeps one interstitial ad parked, together with the time it was parked, until a launcher can
 * show it. Storing a new ad releases and detaches the previous one. showPendingAd shows the ad
 * behind a loading view only while it is younger than FacebookAdPendingTime (default 1000 ms), and
 * otherwise releases it. setPendingTime must accompany setPendingAd, because the age check reads
 * only pendingTime.
 */
package com.brileto.color.phone.ringtone.flash;

import com.eltaria.assistant.ui.AdLoadingView;

public class PendingInterstitialAd {
    private AbstractInterstitialAd pendingAd;
    private long pendingTime;

    /**
     * Passing null just empties the slot after releasing any earlier ad.
     */
    public void setPendingAd(AbstractInterstitialAd pendingAd) {
        if (this.pendingAd != null) {
            this.pendingAd.release();
            this.pendingAd.setListener(null);
            this.pendingAd = null;
        }
        this.pendingAd = pendingAd;
    }

    public void setPendingTime(long pendingTime) {
        this.pendingTime = pendingTime;
    }

    private boolean isPendingTimeValid() {
        long currentTime = System.currentTimeMillis();
        Logger.debug("InterstitialAdsManager",
                "current time = " + currentTime + ", pending time = " + pendingTime);
        // With the default 1000 ms, an ad parked 800 ms ago is valid and one parked 1500 ms ago is
        // not. A never-set time of 0 makes every current time invalid.
        return (currentTime - pendingTime) <
                RemoteConfig.getInt(1000, "Application", "WallpaperThemeExitAds",
                        "FacebookAdPendingTime");
    }

    public void showPendingAd(Launcher launcher) {
        Logger.debug("InterstitialAdsManager", "try show pending facebook interstitial ad");
        if (pendingAd != null) {
            if (isPendingTimeValid()) {
                Logger.debug("InterstitialAdsManager", "show pending facebook interstitial ad");
                AdLoadingView view = new AdLoadingView(launcher);
                launcher.addLoadingView(view);

                // After FacebookAdLoadingInterval the slot is read again. If the ad was cleared
                // meanwhile, only the view is removed; otherwise the ad is shown, the slot emptied
                // and the view removed 300 ms later.
                ThreadUtils.postDelayed(() -> {
                    if (pendingAd == null) {
                        launcher.removeLoadingView(view);
                    } else {
                        pendingAd.showAd(null, null);
                        ThreadUtils.postDelayed(() -> launcher.removeLoadingView(view), 300);
                        pendingAd = null;
                    }
                }, RemoteConfig.getInt(1000, "Application", "WallpaperThemeExitAds",
                        "FacebookAdLoadingInterval"));
            } else {
                Logger.debug("InterstitialAdsManager", "pending time is not valid, " +
                        "release pending facebook interstitial ad");
                setPendingAd(null);
            }
        } else {
            Logger.debug("InterstitialAdsManager", "pending facebook interstitial ad is null");
        }
    }
}
