package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). The app only
 * keeps one in NativeAdData (get/set); no Facebook ad is ever loaded here.
 */
public class NativeAd {
}
