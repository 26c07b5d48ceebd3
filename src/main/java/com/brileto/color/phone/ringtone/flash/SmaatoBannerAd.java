/*
 * Wraps a Smaato BannerView as a banner ad. createView returns that view, a successful banner load
 * calls notifyAdLoaded, failed loads are ignored, and release destroys the BannerView before the
 * base release.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.smaato.soma.BannerView;

public class SmaatoBannerAd extends AdBaseView {
    private BannerView bannerView;

    public SmaatoBannerAd(AdConfig2 adConfig, BannerView ad) {
        super(adConfig);
        this.bannerView = ad;
        // The listener is attached in the constructor, so any load finishing after construction
        // reaches notifyAdLoaded.
        this.bannerView.setBannerStateListener(new BannerStateCallback() {
            @Override
            public void onBannerLoaded(SmaatoBanner smaatoBanner) {
                notifyAdLoaded();
            }

            @Override
            public void onBannerFailed(SmaatoBanner smaatoBanner) {

            }
        });
    }

    @Override
    public void release() {
        // The banner is cleaned up through destroy() before the base release runs.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.release();
    }

    @Override
    public View createView(Context context) {
        return bannerView;
    }
}
