/*
 * A native test ad with fixed text and bundled drawables. canRegisterView always returns false,
 * and clicks are wired by hand. registerClickableViews records which views may be clicked and
 * builds a listener, and wrapInFrame attaches whichever listener was last built to the container's
 * title, body, action, icon image and primary image before deferring to the base frame.
 * onAdClicked drops the listener, so frames wrapped afterwards receive null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class TestNativeAd extends AbstractNativeAd
{
    /**
     * Null until registerClickableViews runs, and null again after onAdClicked; passing null to
     * setOnClickListener removes any listener from that view.
     */
    private View.OnClickListener clickListener;
    /**
     * Null means no restriction, in which case wrapInFrame wires every slot that is present.
     */
    private Set<View> clickableViews;

    public TestNativeAd(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    protected boolean canRegisterView(NativeAdView2 adContainer) {
        return false;
    }

    @Override
    protected void registerClickableViews(View customView, List<View> clickableViews) {
        // Copied into a set for quick membership tests in wrapInFrame, so the caller's list is not
        // kept.
        this.clickableViews = new HashSet<>(clickableViews);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        };
    }

    @Override
    public void onAdClicked() {
        clickListener = null;
    }

    @Override
    public String getTitle() {
        return "GoldenEye Test Ad";
    }

    @Override
    public String getSubtitle() {
        return "This is a test ad.";
    }

    @Override
    public String getBody() {
        return "This is a test ad.";
    }

    @Override
    public String getIconUrl() {
        // Both URLs are empty because the icon and main image come from bundled drawables in
        // bindIcon and bindPrimary.
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getActionText() {
        return "Click";
    }

    public String getAdTitle() {
        return "GoldenEye Test Ad";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public View wrapInFrame(NativeAdView2 adContainer, Context context, View customView) {
        if (adContainer.getAdTitleView() != null) {
            if (clickableViews == null || clickableViews.contains(adContainer.getAdTitleView())) {
                adContainer.getAdTitleView().setClickable(true);
                adContainer.getAdTitleView().setOnClickListener(clickListener);
            }
        }

        if (adContainer.getAdBodyView() != null) {
            if (clickableViews == null || clickableViews.contains(adContainer.getAdBodyView())) {
                adContainer.getAdBodyView().setClickable(true);
                adContainer.getAdBodyView().setOnClickListener(clickListener);
            }
        }

        if (adContainer.getAdActionView() != null) {
            if (clickableViews == null || clickableViews.contains(adContainer.getAdActionView())) {
                adContainer.getAdActionView().setClickable(true);
                adContainer.getAdActionView().setOnClickListener(clickListener);
            }
        }

        if (adContainer.getAdIconView() != null) {
            if (clickableViews == null || clickableViews.contains(adContainer.getAdIconView())) {
                if (adContainer.getAdIconView().getImageView() != null) {
                    adContainer.getAdIconView().getImageView().setClickable(true);
                    adContainer.getAdIconView().getImageView().setOnClickListener(clickListener);
                }
            }
        }

        if (adContainer.getAdPrimaryView() != null) {
            if (clickableViews == null || clickableViews.contains(adContainer.getAdPrimaryView())) {
                ImageView imageView = adContainer.getAdPrimaryView().getNormalImageView();
                if (imageView != null) {
                    imageView.setClickable(true);
                    imageView.setOnClickListener(clickListener);
                }
            }
        }

        return super.wrapInFrame(adContainer, context, customView);
    }

    @Override
    protected void bindIcon(Context context, AcbNativeAdIconView adIconView) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.goldeneye_test_ad_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adIconView.setImageView(imageView);
    }

    @Override
    protected void bindPrimary(Context context, AcbNativeAdPrimaryView adPrimaryView) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.goldeneye_test_ad_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adPrimaryView.setImageView(imageView);
    }
}
