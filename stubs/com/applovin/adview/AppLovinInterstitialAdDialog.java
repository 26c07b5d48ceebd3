/*
 * Passes the placeholder page a callback through its static pending-ad slot, then starts it in a
 * new task; the callback reads the listener fields only when events fire.
 */
package com.applovin.adview;

import android.content.Context;
import android.content.Intent;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

/**
 * Stand-in for the AppLovin SDK's full-screen ad dialog: showAndRender opens the app's plain
 * placeholder ad page (AcbFakeInterstitialActivity) and reports adDisplayed when it shows, adClicked
 * on a tap and adHidden when it closes.
 */
public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        AcbFakeInterstitialActivity.setPendingAd(new AcbFakeInterstitialActivity.AdListener() {
            @Override
            public void onFinish() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }

            @Override
            public void onClose() {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }

            @Override
            public void onClick() {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
        Intent intent = new Intent(context, AcbFakeInterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
