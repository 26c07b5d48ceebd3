package com.brileto.color.phone.ringtone.flash;

/**
 * Wraps a theme promotion config in a row of view type 45.
 */
public class PromoItem implements ListItem {
    public ThemePromotionConfig promo;

    @Override
    public int getViewType() {
        return 45;
    }
}
