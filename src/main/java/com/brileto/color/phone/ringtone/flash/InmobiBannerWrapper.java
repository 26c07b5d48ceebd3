package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.InMobiBanner;

/**
 * A loaded InMobi banner of an order as an express ad: its view is the banner the InMobi banner
 * manager loaded for the order's placement id; a tap on it is the ad's click.
 */
public class InmobiBannerWrapper extends AdBaseView implements InterstitialAdapter.Ad {
    private InMobiBanner banner;

    public InmobiBannerWrapper(AdConfig2 adConfig) {
        super(adConfig);
        String key = adConfig.getAdIds()[0];
        banner = InmobiBannerSdk.getInstance().takeBanner(key);
        InmobiBannerSdk.getInstance().show(key, this);
    }

    @Override
    public View createView(Context context) {
        return banner;
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdClicked() {
        onClickAd();
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    protected void destroy() {
        super.destroy();
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
