/*
 * Renders a native ad as a list row. The constructor inflates a layout, wraps it in a
 * NativeAdView2 and registers its icon, title, body, primary image, action text and ad-choice
 * slots; refresh later fills those slots from the item's ad object.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdItemView extends BaseItemView {
    private AbstractNativeAd adData;
    private NativeAdView2 adView;

    public AdItemView(Context context) {
        super(context);
        // Inflated without a parent, so the layout params are set by hand here and reused when
        // adding adView, giving full width and content height.
        View containerView = LayoutInflater.from(context).inflate(R.layout.oe, null);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.setLayoutParams(containerParam);
        adView = new NativeAdView2(context);
        adView.setContentView(containerView);
        adView.setAdIconView((AcbNativeAdIconView) ViewUtils.find(containerView, R.id.a77));
        adView.setAdTitleView((TextView) ViewUtils.find(containerView, R.id.n_));
        TextView descView = (TextView) ViewUtils.find(containerView, R.id.aqu);
        // The body text is drawn at half opacity.
        descView.setAlpha(0.5f);
        adView.setAdBodyView(descView);
        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) ViewUtils.find(containerView, R.id.a75);
        primaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setAdPrimaryView(primaryView);
        TextView actionTextView = (TextView) ViewUtils.find(containerView, R.id.a78);
        adView.setAdActionView(actionTextView);
        actionTextView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        adView.setAdChoiceView((FrameLayout) ViewUtils.find(containerView, R.id.au2));
        // Called only after every slot has been registered on adView.
        adView.prepareViews();
        addView(adView, containerParam);
    }

    @Override
    public void refresh() {
        // Rows whose data is not an AbstractNativeAd are left untouched, so they keep showing
        // whatever ad was filled before.
        if (this.item.getData() instanceof AbstractNativeAd) {
            adData = (AbstractNativeAd) item.getData();
            adData.setAutoRefresh(true);
            adView.fillNativeAd(adData, null);
        }
    }
}
