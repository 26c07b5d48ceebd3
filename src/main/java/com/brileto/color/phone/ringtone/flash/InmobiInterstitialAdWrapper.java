package com.brileto.color.phone.ringtone.flash;

/** A loaded InMobi interstitial of an order, shown through the InMobi manager (the placement's ad). */
public class InmobiInterstitialAdWrapper extends VendorInterstitialAd {

    public InmobiInterstitialAdWrapper(AdConfig2 adConfig) {
        super(adConfig, InmobiInterstitialSdk.getInstance());
    }
}
