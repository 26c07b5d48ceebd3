package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

/**
 * Rewarded test ad, shown through the same fake activity as FakeInterstitialAd.
 */
public class FakeFullScreenAd extends AbstractRewardedAd implements AcbFakeInterstitialActivity.Code
{
    public FakeFullScreenAd(AdConfig2 config) {
        super(config);
    }

    @Override
    public void do__2() {
        // Finishing reports the ad finished first and then grants the reward.
        onAdFinished();
        onRewardEarned();
    }

    @Override
    public void for__2() {
        onAdClosed();
    }

    @Override
    public void if__2() {
        onAdClicked();
    }

    @Override
    public void performShow(Activity activity) {
        try {
            Intent intent = new Intent(AppLifecycle.getAppContext(), AcbFakeInterstitialActivity.class);
            // NEW_TASK is required because the intent is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AcbFakeInterstitialActivity.do__2(this);
            AppLifecycle.getAppContext().startActivity(intent);
        } catch (Throwable t) {
        }

    }
}
