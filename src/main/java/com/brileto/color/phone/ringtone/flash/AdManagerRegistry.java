/*
 * A process-wide singleton ad manager that builds fake interstitial ads for any placement. It
 * turns loaded ads of mixed kinds into interstitial-shaped objects, and it answers placement
 * lookups from two nested maps keyed first by placement and then by chance. TestAdLoader reaches
 * it through getInstance to fetch storage and to wrap its results, and createLoader hands out such
 * loaders.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdManagerRegistry extends AdManagerBase
{
    private static AdManagerRegistry instance = null;
    /**
     * Lookups lowercase both keys in the English locale, so entries are only found under lowercase
     * keys. "default" is the fallback key at each level.
     */
    private Map<String, Map<String, InterstitialPlacement>> interstitialPlacements = new HashMap<>();
    private Map<String, Map<String, AdLayoutConfig>> nativePlacements = new HashMap<>();

    private AdManagerRegistry() {
        super(AdType.INTERSTITIAL);
    }

    /**
     * Synchronized so that concurrent first calls from loader threads and the main thread create a
     * single instance.
     */
    public static synchronized AdManagerRegistry getInstance() {
        if (instance == null) {
            instance = new AdManagerRegistry();
        }
        return instance;
    }

    /**
     * Falls back in two steps. An unknown placement yields the "default"/"default" entry, or null
     * if there is no default placement. A known placement with no entry for the chance yields that
     * placement's "default" entry. For example, placement "Home" with chance "Top" looks up "home"
     * and then "top". A null placement throws NullPointerException.
     */
    public AdLayoutConfig findNativePlacement(String placement, String chance) {
        Map<String, AdLayoutConfig> nativePlacementMap = nativePlacements.get(placement.toLowerCase(Locale.ENGLISH));
        if (nativePlacementMap == null) {
            if (nativePlacements.get("default") == null) {
                return null;
            } else {
                return nativePlacements.get("default").get("default");
            }
        } else {
            if (nativePlacementMap.get(chance.toLowerCase(Locale.ENGLISH)) == null) {
                return nativePlacementMap.get("default");
            } else {
                return nativePlacementMap.get(chance.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    /**
     * Uses the same two-level fallback as findNativePlacement, but over the interstitial map.
     */
    public InterstitialPlacement findInterstitialPlacement(String placement, String chance) {
        Map<String, InterstitialPlacement> interstitialMap = interstitialPlacements.get(placement.toLowerCase(Locale.ENGLISH));
        if (interstitialMap == null) {
            if (interstitialPlacements.get("default") == null) {
                return null;
            } else {
                return interstitialPlacements.get("default").get("default");
            }
        } else {
            if (interstitialMap.get(chance.toLowerCase(Locale.ENGLISH)) == null) {
                return interstitialMap.get("default");
            } else {
                return interstitialMap.get(chance.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    public TestAdLoader createLoader(String placement) {
        return new TestAdLoader(placement);
    }

    @Override
    protected AdBase createAd(String placement) {
        // The placement string goes to TestAdConfig.parse, which records it as the placement name
        // of a fake config.
        return new FakeInterstitialAd(TestAdConfig.parse(placement));
    }

    @Override
    protected <T extends AdBase> List<T> wrapAds(List<AdBase> ads) {
        List<T> results = new ArrayList<>();
        for (AdBase ad : ads) {
            if (ad instanceof AbstractInterstitialAd) {
                results.add((T) ad);
            } else if (ad instanceof AbstractNativeAd) {
                results.add((T) new NativeAdWrapper2(ad.getAdConfig(), (AbstractNativeAd) ad));
            } else if (ad instanceof AdBaseView) {
                results.add((T) new ExpressInterstitialAd(ad.getAdConfig(), (AdBaseView) ad));
            }
        }
        return results;
    }
}
