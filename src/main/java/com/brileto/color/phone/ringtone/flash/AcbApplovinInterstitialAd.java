package com.brileto.color.phone.ringtone.flash;

/** A loaded AppLovin interstitial of an order, shown through the AppLovin manager (the zone's ad). */
public class AcbApplovinInterstitialAd extends VendorInterstitialAd {

    public AcbApplovinInterstitialAd(AdConfig2 adConfig) {
        super(adConfig, ApplovinInterstitialManager.getInstance());
    }
}
