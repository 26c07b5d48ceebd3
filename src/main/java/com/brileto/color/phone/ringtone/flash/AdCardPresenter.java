/*
 * Wraps an AdCardView created from a Context and fills it from a VastAd, routing clicks on its
 * image and close button to an optional listener; the lifecycle callbacks do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

/**
 * Single ad card presenter
 */
public final class AdCardPresenter implements AdView2 {
  private final AdCardView adCardView;
  AdView2.Listener listener;

  public static AdCardPresenter create(Context context) {
    AdCardView adCardView = new AdCardView(context);
    return new AdCardPresenter(adCardView);
  }

  private AdCardPresenter(AdCardView adCardView) {
    this.adCardView = adCardView;
  }

  @Override
  public final void onPause() {
  }

  @Override
  public final void onResume() {
  }

  @Override
  public final void onStop() {
  }

  @Override
  public final void onDetach() {
  }

  @Override
  public final View getView() {
    return adCardView;
  }

  public final void bind(final VastAd vastAd) {
    adCardView.setMedia(vastAd.getFallbackMedia(), vastAd.getMainMedia(), vastAd.getDuration());
    adCardView.setAgeRestrictions(vastAd.getAgeRestrictions());
    adCardView.getImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The listener is read when the click happens, so one set after bind still receives
        // clicks; the click passes null as the second argument.
        if (listener != null) {
          listener.onAdClick(vastAd, null, v.getContext());
        }
      }
    });

    adCardView.getCloseButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null) {
          listener.onClose();
        }
      }
    });

    // Fires only if setListener ran before bind; a listener set later misses this notification.
    if (listener != null) {
      listener.onCardBound(vastAd, adCardView.getContext());
    }
  }

  public final void setListener(Listener listener) {
    this.listener = listener;
  }
}
