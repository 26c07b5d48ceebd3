package com.brileto.color.phone.ringtone.flash;

import android.view.ViewGroup;

/**
 * Interface used for producing and updating cards inside a parent view group.
 */
interface CardFactory {

    /**
     * Creates a {@link ViewListener} for a card in the given parent.
     *
     * @param parent the parent that holds the card
     * @return the produced {@link ViewListener}
     */
    ViewListener createCard(ViewGroup parent);

    /**
     * Updates the cards in the given parent according to current data.
     */
    void updateCards(ViewGroup parent, boolean adjustSize);
}
