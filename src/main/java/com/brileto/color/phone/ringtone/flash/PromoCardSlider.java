/*
 * Contract for a card slider: a listener for card clicks and visible-card changes, Parcelable
 * state save and restore, reset, and the numbers of visible cards.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Parcelable;
import android.view.View;

public interface PromoCardSlider {

    public interface PromoCardSliderListener {
        void onItemClick(View view, int i);

        void onVisibleCardsChanged(View view, int[] iArr);
    }

    void restoreState(Parcelable parcelable);

    void reset();

    void setPromoCardSliderListener(PromoCardSliderListener promoCardSliderListener);

    Parcelable getState();

    int[] getVisibleCardNumbers();
}
