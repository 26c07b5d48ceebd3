/*
 * Occasion adapter over a DesktopTipsManager: availability comes from its tip-type check, and a
 * tip that is actually shown is recorded with the interstitial tracker.
 */
package com.brileto.color.phone.ringtone.flash;

public class DesktopTipsCondition implements Occasion {
    private DesktopTipsManager source;

    public DesktopTipsCondition(DesktopTipsManager source) {
        this.source = source;
    }

    @Override
    public boolean show() {
        boolean shown = source.showTip();
        // Only a successful show is recorded, so a refused tip does not count as shown.
        if (shown) {
            InterstitialTracker.markInterstitialShown();
        }
        return shown;
    }

    @Override
    public boolean isAvailable() {
        return source.determineTipType();
    }

    @Override
    public int getId() {
        return OccasionType.DESKTOP_TIPS.getCode();
    }
}
