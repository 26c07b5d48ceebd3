package net.vallara.ads.interstitialad.ExpressInterstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AdBaseView;
import com.brileto.color.phone.ringtone.flash.ExpressInterstitialAd;

/**
 * Shows an express (view) ad full screen as an interstitial. The ad is handed over with do__2
 * before the activity starts; the close button closes the ad and the screen.
 */
public class AcbExpressInterstitialActivity extends Activity {
    private static ExpressInterstitialAd pendingAd;
    private ExpressInterstitialAd ad;
    private boolean closeReported;

    public static void do__2(ExpressInterstitialAd ad) {
        pendingAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        pendingAd = null;
        if (ad == null || ad.getViewAd() == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        AdBaseView viewAd = ad.getViewAd();
        viewAd.setListener(new AdBaseView.Listener() {
            @Override
            public void onAdLoaded(AdBaseView view) {
            }

            @Override
            public void onAdShown(AdBaseView view) {
            }

            @Override
            public void onAdClicked(AdBaseView view) {
                ad.notifyAdClicked();
            }
        });
        View content = viewAd.getAdView(this);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        ad.notifyShown();
        viewAd.notifyImpression();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && !closeReported) {
            closeReported = true;
            ad.onUserClosed();
        }
    }
}
