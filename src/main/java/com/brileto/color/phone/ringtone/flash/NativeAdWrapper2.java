/*
 * Shows a native ad as an interstitial. On the UI thread it builds a vertical layout of icon,
 * title, body, a stretched main image and an action button, binds it through NativeAdView2 and
 * places it in a full-screen dialog. Dismissing the dialog finishes the ad and reports the close,
 * and destroy also releases the wrapped native ad.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * A native ad shown as an interstitial: the ad is bound into a full-screen dialog; closing the
 * dialog closes the ad.
 */
public class NativeAdWrapper2 extends AbstractInterstitialAd {
    private final AbstractNativeAd nativeAd;

    public NativeAdWrapper2(AdConfig2 adConfig, AbstractNativeAd nativeAd) {
        super(adConfig);
        this.nativeAd = nativeAd;
    }

    public AbstractNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void performShow(final Activity activity) {
        // The views and the dialog are built inside runOnUiThread because Android view work must
        // happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                AcbNativeAdIconView icon = new AcbNativeAdIconView(activity);
                content.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView title = new TextView(activity);
                content.addView(title);
                TextView body = new TextView(activity);
                content.addView(body);
                AcbNativeAdPrimaryView image = new AcbNativeAdPrimaryView(activity);
                // A zero height with weight 1 lets the image take whatever vertical space the
                // other views leave.
                content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                Button action = new Button(activity);
                content.addView(action);

                NativeAdView2 adView = new NativeAdView2(activity);
                adView.setContentView(content);
                adView.setAdIconView(icon);
                adView.setAdTitleView(title);
                adView.setAdBodyView(body);
                adView.setAdPrimaryView(image);
                adView.setAdActionView(action);
                // Called after every slot is set and before filling, as NativeAdView2 expects.
                // fillNativeAd then registers the icon, title, body, image and action views as
                // clickable for the ad.
                adView.prepareViews();
                adView.fillNativeAd(nativeAd, getAdChance());
                nativeAd.setAdListener(new AbstractNativeAd.AdListener() {
                    @Override
                    public void onLoaded(AdBase ad) {
                        onAdClicked();
                    }
                });
                dialog.setContentView(adView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Both calls run on every dismissal, whatever closes the dialog, and the
                        // ad is finished before its close is reported.
                        onFinished();
                        reportAdClosed();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void destroy() {
        super.destroy();
        // The native ad is released together with the wrapper.
        nativeAd.release();
    }
}
