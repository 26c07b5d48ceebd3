/*
 * Sends one playbackStarted tracking event per carousel card the first time it becomes visible.
 * The constructor registers a listener on the carousel, then reports the cards already showing by
 * looking up their indices in the given list. Later onCardsShown calls report only cards not yet
 * in playingCards. Card clicks are forwarded to an optional click listener.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the cards shown in a carousel and reports a playbackStarted event once per card.
 */
public final class CarouselPlaybackTracker {
  /**
   * Cards already reported; contains uses equals, so repeat detection relies on ClickAction
   * equality, and the list grows for the tracker's whole life.
   */
  private final ArrayList<ClickAction> playingCards = new ArrayList<>();

  private final ViewProvider carousel;

  private CardActionHandler.Listener onCardClickListener;

  public static CarouselPlaybackTracker create(List<ClickAction> adCards, CarouselView carouselView) {
    return new CarouselPlaybackTracker(adCards, carouselView);
  }

  private CarouselPlaybackTracker(List<ClickAction> adCards, CarouselView carouselView) {
    this.carousel = carouselView;
    carouselView.setCarouselListener(new CarouselListener());

    for (int currentNumberOfCard : carouselView.getNumbersOfCurrentShowingCards()) {
      // Indices outside adCards are skipped, e.g. index 3 with a 3-element list sends nothing.
      if (currentNumberOfCard < adCards.size() && currentNumberOfCard >= 0) {
        ClickAction card = adCards.get(currentNumberOfCard);
        playingCards.add(card);
        TrackingReporter.send(card.getTracking().getEvent("playbackStarted"),
            carouselView.getView().getContext());
      }
    }
  }

  /**
   * Sets the listener notified when a card in the carousel is clicked.
   */
  public final void setOnCardClickListener(
      CardActionHandler.Listener onCardClickListener) {
    this.onCardClickListener = onCardClickListener;
  }

  final class CarouselListener implements CarouselView.Listener {
    @Override public final void onCardClick(ClickAction ad) {
      if (onCardClickListener != null) {
        onCardClickListener.onAdClick(ad, null, carousel.getView().getContext());
      }
    }

    @Override public final void onCardsShown(List<ClickAction> cardsShown) {
      for (ClickAction card : cardsShown) {
        if (!playingCards.contains(card)) {
          playingCards.add(card);
          TrackingReporter.send(card.getTracking().getEvent("playbackStarted"),
              carousel.getView().getContext());
        }
      }
    }
  }
}
