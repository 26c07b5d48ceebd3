/*
 * Click target made from an AdContent by copyOf, which copies the shared AdConfig fields one by
 * one. AdPresenter.handleClick sends the slot's "click" event only when the clicked destination is
 * a ClickAction.
 */
package com.brileto.color.phone.ringtone.flash;

public final class ClickAction extends AdConfig {

    private ClickAction() {
        flags = AdFlags.SMALL_FLAGS;
    }

    public static ClickAction copyOf(AdContent _InterstitialPromoSection) {
        ClickAction ClickAction = new ClickAction();
        ClickAction.customButtonText = _InterstitialPromoSection.customButtonText;
        ClickAction.platform = _InterstitialPromoSection.platform;
        ClickAction.closeLabel = _InterstitialPromoSection.closeLabel;
        ClickAction.reportUrl = _InterstitialPromoSection.reportUrl;
        ClickAction.looping = _InterstitialPromoSection.looping;
        ClickAction.autoplay = _InterstitialPromoSection.autoplay;
        ClickAction.skippable = _InterstitialPromoSection.skippable;
        ClickAction.clickUrl = _InterstitialPromoSection.clickUrl;
        // Overwrites the SMALL_FLAGS set by the constructor with the source's flags, so the copy
        // ends up with the source's value.
        ClickAction.flags = _InterstitialPromoSection.flags;
        ClickAction.ratio = _InterstitialPromoSection.ratio;
        ClickAction.priority = _InterstitialPromoSection.priority;
        ClickAction.longText = _InterstitialPromoSection.longText;
        ClickAction.hint = _InterstitialPromoSection.hint;
        ClickAction.shortText = _InterstitialPromoSection.shortText;
        return ClickAction;
    }
}
