package com.brileto.color.phone.ringtone.flash;

/**
 * The kinds of ad a Feast page asks for; the key of its placements map.
 */
public enum AdType2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
