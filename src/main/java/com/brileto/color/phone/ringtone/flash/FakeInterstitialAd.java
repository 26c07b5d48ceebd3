/*
 * An interstitial test ad that opens the shared fake interstitial activity. AdManagerRegistry and
 * TestAdLoader create one for each requested placement, configured by TestAdConfig.parse.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

/**
 * Test interstitial shown by AcbFakeInterstitialActivity. Each AdListener method it calls back
 * maps to one ad event.
 */
public class FakeInterstitialAd extends AbstractInterstitialAd implements AcbFakeInterstitialActivity.AdListener
{
    public FakeInterstitialAd(AdConfig2 config) {
        super(config);
    }

    @Override
    public void onFinish() {
        onFinished();
    }

    @Override
    public void onClose() {
        reportAdClosed();
    }

    @Override
    public void onClick() {
        onAdClicked();
    }

    /**
     * Registers itself as the activity's pending ad before the start, since the activity is
     * launched from the application context and has no other handle on this object. Any failure to
     * start is swallowed.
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
