package com.brileto.color.phone.ringtone.flash;

/**
 * The four kinds of ad; the value is the kind's name in the ad config.
 */
public enum AdType {
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
    EXPRESS("express"),
    REWARDED_VIDEO("rewardedvideo");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
