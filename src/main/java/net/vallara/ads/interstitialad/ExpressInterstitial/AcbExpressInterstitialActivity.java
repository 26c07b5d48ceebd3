package net.vallara.ads.interstitialad.ExpressInterstitial;

import android.app.Activity;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.AdBaseView;
import com.brileto.color.phone.ringtone.flash.ExpressInterstitialAd;
import com.brileto.color.phone.ringtone.flash.InterstitialLayoutFactory;

/**
 * Shows an express (view) ad full screen as an interstitial, in the SDK's express interstitial
 * layout (InterstitialLayoutFactory). The ad is handed over with setPendingAd before the activity
 * starts; the close button closes the ad and the screen.
 */
public class AcbExpressInterstitialActivity extends Activity {
    private static ExpressInterstitialAd pendingAd;
    private ExpressInterstitialAd ad;
    private boolean closeReported;

    public static void setPendingAd(ExpressInterstitialAd ad) {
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
        // The ad's view in the express interstitial layout; its close button ends the screen.
        setContentView(InterstitialLayoutFactory.createView(this, null, InterstitialLayoutFactory.InterstitialLayout.EXPRESS_1, ad));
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
