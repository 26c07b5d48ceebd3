package com.brileto.color.phone.ringtone.flash;

/**
 * How an interstitial of one placement and chance is shown: the layout style of the full-screen ad.
 */
public class InterstitialPlacement {
    private final String layoutStyle;

    public InterstitialPlacement(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }
}
