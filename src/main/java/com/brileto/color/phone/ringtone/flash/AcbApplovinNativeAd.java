package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

import java.util.List;

/**
 * An AppLovin native ad as the framework's native ad: its texts and image urls; a tap on one of
 * the registered views opens the ad's click target and reports the click.
 */
public class AcbApplovinNativeAd extends AbstractNativeAd {
    private final Context context;
    private AppLovinNativeAd nativeAd;

    public AcbApplovinNativeAd(Context context, AdConfig2 adConfig, AppLovinNativeAd nativeAd) {
        super(adConfig);
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getSubtitle() {
        return nativeAd.getDescriptionText();
    }

    @Override
    public String getBody() {
        return nativeAd.getDescriptionText();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getActionText() {
        return nativeAd.getCtaText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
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
                nativeAd.launchClickTarget(context);
                notifyClick();
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
        }
    }

    /** The teardown hook AbstractNativeAd.destroy() calls; a tap is handled above. */
    @Override
    public void onAdClicked() {
    }
}
