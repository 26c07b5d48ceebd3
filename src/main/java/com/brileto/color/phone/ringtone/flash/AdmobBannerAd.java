/*
 * Wraps a Google Mobile Ads AdView as a banner. Impressions are forwarded, and an opened ad is
 * counted as a click. Release detaches the listener and destroys the view on the main thread,
 * after which getAdView returns null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends AdBaseView {

  private AdView adView;

  public AdmobBannerAd(AdConfig2 adConfig, AdView adView) {
    super(adConfig);
    this.adView = adView;
    this.adView.setAdListener(new AdListener() {
      @Override public void onAdImpression() {
        notifyImpression();
      }

      @Override public void onAdOpened() {
        // This super call targets AdListener's own onAdOpened, because it sits inside the
        // anonymous listener, not AdBaseView's.
        super.onAdOpened();
        notifyAdClicked();
      }
    });
  }

  @Override protected void onRelease() {
    super.onRelease();
    // The teardown is posted to the main thread, so release may be called from any thread;
    // getAdView can still return the view until the posted task runs.
    AppExecutors.getInstance().getMainHandler().post(new Runnable() {
      @Override public void run() {
        if (adView != null) {
          try {
            adView.setAdListener(null);
            adView.destroy();
          } catch (Exception ex) {
            try {
              ErrorReporter.getInstance().logException(ex);
            } catch (Throwable ignore) {}
          }
          adView = null;
        }
      }
    });
  }

  @Override public View getAdView(Context context) {
    return adView;
  }
}
