/*
 * A rewarded test ad shown through the shared fake interstitial activity, which calls back through
 * AdListener. Finishing grants the reward, while closing and clicking map to the base ad's close
 * and click events.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

public class FakeFullScreenAd extends AbstractRewardedAd implements AcbFakeInterstitialActivity.AdListener
{
    public FakeFullScreenAd(AdConfig2 config) {
        super(config);
    }

    /**
     * Reports completion first, then the reward.
     */
    @Override
    public void onFinish() {
        onAdFinished();
        onRewardEarned();
    }

    @Override
    public void onClose() {
        onAdClosed();
    }

    @Override
    public void onClick() {
        onAdClicked();
    }

    /**
     * Hands itself to the activity through its static pending slot before starting the activity
     * from the application context. Any failure to start is ignored.
     */
    @Override
    public void performShow(Activity activity) {
        try {
            Intent intent = new Intent(AppLifecycle.getAppContext(), AcbFakeInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AcbFakeInterstitialActivity.setPendingAd(this);
            AppLifecycle.getAppContext().startActivity(intent);
        } catch (Throwable t) {
        }

    }
}
