/*
 * Builds the ad view once per holder. A layout is inflated, wrapped in NativeAdView2, and its
 * icon, title, body, choice and action subviews are registered with the wrapper. The wrapper is
 * then placed into the row's FrameLayout, so a recycled row keeps the same wrapper rather than
 * inflating again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;
    public NativeAdView2 nativeAdView;

    public NativeAdHolder(View itemView) {
        super(itemView);
        adContainer = (FrameLayout) ViewUtils.findView(itemView, R.id.b2j);
        // Passing the container with attachToRoot false gives the inflated view FrameLayout layout
        // parameters without adding it. It enters the container only through the wrapper at the
        // end.
        View adView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.qk, adContainer, false);

        nativeAdView = new NativeAdView2(itemView.getContext());
        nativeAdView.setContentView(adView);

        AcbNativeAdIconView iconView = (AcbNativeAdIconView) ViewUtils.findView(adView, R.id.b38);
        // Asks the icon for a 38 by 38 dp target, converted to pixels for the current screen.
        iconView.setTargetSizePX(DisplayUtils.dpToPx(38.0F), DisplayUtils.dpToPx(38.0F));
        nativeAdView.setAdIconView(iconView);

        TextView titleView = (TextView) ViewUtils.findView(adView, R.id.b3_);
        nativeAdView.setAdTitleView(titleView);

        TextView bodyView = (TextView) ViewUtils.findView(adView, R.id.b3a);
        nativeAdView.setAdBodyView(bodyView);

        ViewGroup adChoiceLayout = (ViewGroup) ViewUtils.findView(adView, R.id.b3b);
        nativeAdView.setAdChoiceView(adChoiceLayout);

        TextView actionView = (TextView) ViewUtils.findView(adView, R.id.b39);
        nativeAdView.setAdActionView(actionView);

        // Added last, after every subview has been registered with the wrapper.
        adContainer.addView(nativeAdView);
    }
}
