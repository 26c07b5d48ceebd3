/*
 * Debug-only bookkeeping of ads handed out per placement and not yet released. track adds the
 * fetched ads to the placement's list and throws AssertionError once a placement already holds two
 * or more unreleased ads. release takes an ad out of its placement's list. When the logger is not
 * in debug mode, both methods do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTracker {

  private boolean enabled = true;
  private int maxFetchedPerPlacement = 2;
  private Map<String, List<AdBase>> fetchedAds = new HashMap<>();

  static class InstanceHolder {
    private static final AdTracker INSTANCE = new AdTracker();
  }

  public static AdTracker getInstance() {
    return AdTracker.InstanceHolder.INSTANCE;
  }

  public void track(String placement, List<AdBase> ads) {
    if (AdLogger.isDebug() && enabled) {
      if (!fetchedAds.containsKey(placement)) {
        List<AdBase> copy = new ArrayList<>();
        copy.addAll(ads);
        fetchedAds.put(placement, copy);
      } else {
        // The size is checked before the new ads are added, so one call can take a list past 2.
        // For example, with 1 held and 3 new, the list grows to 4, and the next track call throws.
        if (fetchedAds.get(placement).size() >= maxFetchedPerPlacement) {
          throw new AssertionError("investigation needed, too many ads fetched by application not released yet:\n"
              + "placement : " + placement);
        }
        fetchedAds.get(placement).addAll(ads);
      }
    }
  }

  public void release(AdBase ad) {
    if (AdLogger.isDebug() && enabled) {
      if (!fetchedAds.isEmpty() && fetchedAds.containsKey(ad.getAdConfig().getPlacementName())) {
        // Releasing the last ad leaves an empty list; the key itself is removed only by a later
        // release on that placement, which finds the list already empty.
        if (!fetchedAds.get(ad.getAdConfig().getPlacementName()).isEmpty()) {
          fetchedAds.get(ad.getAdConfig().getPlacementName()).remove(ad);
        } else {
          fetchedAds.remove(ad.getAdConfig().getPlacementName());
        }
      }
    }
  }
}
