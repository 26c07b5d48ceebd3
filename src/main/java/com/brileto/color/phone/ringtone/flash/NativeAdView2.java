package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

import java.util.ArrayList;
import java.util.List;

/**
 * The container a screen builds for a native ad: its content layout and the views of that layout
 * that show the ad's title, texts, icon, image and ad-choice mark. fillNativeAd binds an ad to it.
 */
public class NativeAdView2 extends FrameLayout {
    private View contentView;
    private View adTitleView;
    private View adSubTitleView;
    private View adBodyView;
    private View adActionView;
    private AcbNativeAdIconView adIconView;
    private AcbNativeAdPrimaryView adPrimaryView;
    private ViewGroup adChoiceView;
    private View adCornerView;
    private AbstractNativeAd nativeAd;

    public NativeAdView2(Context context) {
        super(context);
    }

    public NativeAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        this.contentView = contentView;
        addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setAdTitleView(View view) { adTitleView = view; }
    public View getAdTitleView() { return adTitleView; }
    public void setAdSubTitleView(View view) { adSubTitleView = view; }
    public View getAdSubTitleView() { return adSubTitleView; }
    public void setAdBodyView(View view) { adBodyView = view; }
    public View getAdBodyView() { return adBodyView; }
    public void setAdActionView(View view) { adActionView = view; }
    public View getAdActionView() { return adActionView; }
    public void setAdIconView(AcbNativeAdIconView view) { adIconView = view; }
    public AcbNativeAdIconView getAdIconView() { return adIconView; }
    public void setAdPrimaryView(AcbNativeAdPrimaryView view) { adPrimaryView = view; }
    public AcbNativeAdPrimaryView getAdPrimaryView() { return adPrimaryView; }
    public void setAdChoiceView(ViewGroup view) { adChoiceView = view; }
    public ViewGroup getAdChoiceView() { return adChoiceView; }
    public void setAdCornerView(View view) { adCornerView = view; }
    public View getAdCornerView() { return adCornerView; }

    /** Called once every slot is set: the slots show nothing until an ad is filled in. */
    public void prepareViews() {
        if (adChoiceView != null) {
            adChoiceView.removeAllViews();
        }
    }

    public AbstractNativeAd getNativeAd() {
        return nativeAd;
    }

    /** Shows an ad's data in the title and body slots. */
    public void bindNativeAd(NativeAdData data, String chance) {
        if (adTitleView instanceof android.widget.TextView) {
            ((android.widget.TextView) adTitleView).setText(data.getFirstText());
        }
        if (adBodyView instanceof android.widget.TextView) {
            ((android.widget.TextView) adBodyView).setText(data.getDescription());
        }
    }

    /** Binds the ad into the slots; every slot that is set takes clicks for the ad. */
    public void fillNativeAd(AbstractNativeAd ad, String chance) {
        this.nativeAd = ad;
        List<View> clickableViews = new ArrayList<>();
        for (View view : new View[] {adTitleView, adSubTitleView, adBodyView, adActionView, adIconView, adPrimaryView}) {
            if (view != null) {
                clickableViews.add(view);
            }
        }
        ad.registerView(this, clickableViews, false, chance == null ? "" : chance);
    }
}
