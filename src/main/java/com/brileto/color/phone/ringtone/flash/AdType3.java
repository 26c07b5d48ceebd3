/*
 * Names the two ad formats: banner and interstitial.
 */
package com.brileto.color.phone.ringtone.flash;

public enum AdType3 {

    BANNER, INTERSTITIAL

}
