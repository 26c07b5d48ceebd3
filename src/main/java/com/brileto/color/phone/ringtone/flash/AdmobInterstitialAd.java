/*
 * Wraps a Google Mobile Ads InterstitialAd. Its listener forwards impressions, treats leaving the
 * app as a click, opened as shown and closed as closed. performShow records a show statistic and
 * shows the ad only when it is loaded. Release detaches the listener, which turns later
 * performShow calls into no-ops.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 封装 {@link InterstitialAd}
 */

public class AdmobInterstitialAd extends AbstractInterstitialAd {

  protected InterstitialAd interstitialAd;

  public AdmobInterstitialAd(AdConfig2 adConfig, InterstitialAd interstitialAd) {
    super(adConfig);
    this.interstitialAd = interstitialAd;
    this.interstitialAd.setAdListener(adListener);
  }

  /**
   * Field initializers run after super() and before the constructor body, so this listener is
   * already set when the constructor registers it.
   */
  private AdListener adListener = new AdListener() {

    @Override public void onAdImpression() {
      notifyImpression();
    }

    @Override
    public void onAdLeftApplication() {
      AdLogger.d("AcbAdmobInterstitialAd", "onAdLeftApplication(), user click the Ad");
      AdmobInterstitialAd.this.onAdClicked();
    }

    @Override
    public void onAdOpened() {
      AdLogger.d("AcbAdmobInterstitialAd", "onAdOpened(), Ad display");
      notifyShown();
    }

    @Override
    public void onAdClosed() {
      AdLogger.d("AcbAdmobInterstitialAd", "onAdClosed(), user close the Ad");
      reportAdClosed();
    }

  };

  @Override protected void onRelease() {
    super.onRelease();
    if (interstitialAd != null) {
      interstitialAd.setAdListener(null);
      // With both references cleared, the null check in performShow makes any later show do
      // nothing.
      adListener = null;
      interstitialAd = null;
    }
  }

  @Override
  public void performShow(Activity activity) {
    AdLogger.d("AcbAdmobInterstitialAd", "show(), interstitialAd = " + interstitialAd);
    if (interstitialAd != null) {
      AdLogger.d("AcbAdmobInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialAd.isLoaded());
      if (interstitialAd.isLoaded()) {
        // The statistic is recorded just before show(), only for ads that reported themselves
        // loaded.
        AdShowStats.recordShow(getVendorConfig());
        interstitialAd.show();
      }
    }
  }

}
