package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import java.util.List;

/**
 * An InMobi native ad (InterstitialAd2) as the framework's native ad: its texts; a tap on one of
 * the registered views is reported to InMobi, whose click comes back as notifyClicked.
 */
public class InmobiNativeAdWrapper extends AbstractNativeAd {
    private final InterstitialAd2 nativeAd;

    public InmobiNativeAdWrapper(AdConfig2 adConfig, InterstitialAd2 nativeAd) {
        super(adConfig);
        this.nativeAd = nativeAd;
    }

    /** InMobi reported a click on the ad. */
    public void notifyClicked() {
        notifyClick();
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getSubtitle() {
        return nativeAd.getAdDescription();
    }

    @Override
    public String getBody() {
        return nativeAd.getAdDescription();
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getActionText() {
        return nativeAd.getAdCtaText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getAdIconUrl();
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    protected boolean canRegisterView(NativeAdView2 adContainer) {
        return true;
    }

    @Override
    protected void registerClickableViews(View container, List<View> clickableViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
        }
    }

    /** The framework's teardown hook (AbstractNativeAd.destroy): InMobi's ad keeps nothing to detach. */
    @Override
    public void onAdClicked() {
    }
}
