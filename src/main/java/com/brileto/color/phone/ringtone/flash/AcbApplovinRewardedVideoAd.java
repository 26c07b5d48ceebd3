package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * A loaded AppLovin rewarded video of an order: showing it asks the AppLovin rewarded manager to
 * show the zone's ad; once displayed the video counts as watched and the reward is earned; the
 * manager also reports its click and close.
 */
public class AcbApplovinRewardedVideoAd extends AbstractRewardedAd implements InterstitialAdapter.Ad {

    public AcbApplovinRewardedVideoAd(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    public void performShow(Activity activity) {
        ApplovinRewardedVideoManager.getInstance().show(getAdConfig().getAdIds()[0], this);
    }

    @Override
    public void onAdDisplayed() {
        onAdFinished();
        onRewardEarned();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
