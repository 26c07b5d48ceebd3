package com.brileto.color.phone.ringtone.flash;

/**
 * The resources of a guide card: background colour, a flag (bool resource, 0 for none), title
 * and subtitle strings (0 for none), image and card colour.
 */
public class GuideItemInfo {
    public final int backgroundColorRes;
    public final int flagRes;
    public final int titleRes;
    public final int subtitleRes;
    public final int imageRes;
    public final int cardColorRes;

    public GuideItemInfo(int backgroundColorRes, int flagRes, int titleRes, int subtitleRes, int imageRes, int cardColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        this.flagRes = flagRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.imageRes = imageRes;
        this.cardColorRes = cardColorRes;
    }
}
