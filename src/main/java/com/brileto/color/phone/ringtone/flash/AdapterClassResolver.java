/*
 * Turns a combined vendor-and-ad-type string, such as "FOOBANNER", into an adapter class name and
 * loads that class by reflection. splitVendorType separates the vendor prefix from the ad type
 * suffix. resolveAdapterClassName builds the package-qualified name from that split and caches it.
 * loadAdapterClass calls the resolver and returns null instead of throwing when anything fails.
 * LogEventManager also uses splitVendorType on its own to label events.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdapterClassResolver {
    /**
     * Cache from trimmed vendor type to fully qualified class name; it is shared by all callers
     * and is never cleared.
     */
    private static final Map<String, String> adapterClassCache = new HashMap<>();
    /**
     * Every ad type that splitVendorType can return has a suffix here, so the suffix lookup always
     * finds one.
     */
    private static final Map<String, String> suffixByAdType = new HashMap<>();

    static {
        suffixByAdType.put("NATIVE", "NativeAdapter");
        suffixByAdType.put("BIDNATIVE", "bidNativeAdapter");
        suffixByAdType.put("INTERSTITIAL", "InterstitialAdapter");
        suffixByAdType.put("BIDINTERSTITIAL", "bidInterstitialAdapter");
        suffixByAdType.put("EXPRESS", "ExpressAdapter");
        suffixByAdType.put("NATIVEBANNER", "nativeBannerAdapter");
        suffixByAdType.put("BANNER", "BannerAdapter");
        suffixByAdType.put("BIDBANNER", "bidBannerAdapter");
        suffixByAdType.put("REWARDEDVIDEO", "RewardedVideoAdapter");
        suffixByAdType.put("BIDREWARDEDVIDEO", "bidRewardedVideoAdapter");
        suffixByAdType.put("BIDNATIVEBANNER", "bidNativeBannerAdapter");
        suffixByAdType.put("SPLASH", "SplashAd");
    }

    /**
     * The order of the checks matters: longer suffixes are tested before shorter ones they end
     * with. For example, "FOOBIDNATIVEBANNER" must match BIDNATIVEBANNER before NATIVEBANNER or
     * BANNER, and "FOOBIDBANNER" must match BIDBANNER before BANNER. An input that is exactly a
     * type, such as "BANNER", gives an empty vendor. An unknown ending gives two empty strings.
     */
    public static Pair<String, String> splitVendorType(String vendorType) {
        if (vendorType.endsWith("SPLASH")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "SPLASH".length()), "SPLASH");
        } else if (vendorType.endsWith("BIDNATIVEBANNER")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BIDNATIVEBANNER".length()), "BIDNATIVEBANNER");
        } else if (vendorType.endsWith("NATIVEBANNER")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "NATIVEBANNER".length()), "NATIVEBANNER");
        } else if (vendorType.endsWith("BIDNATIVE")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BIDNATIVE".length()), "BIDNATIVE");
        } else if (vendorType.endsWith("BIDINTERSTITIAL")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BIDINTERSTITIAL".length()), "BIDINTERSTITIAL");
        } else if (vendorType.endsWith("BIDREWARDEDVIDEO")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BIDREWARDEDVIDEO".length()), "BIDREWARDEDVIDEO");
        } else if (vendorType.endsWith("BIDBANNER")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BIDBANNER".length()), "BIDBANNER");
        } else if (vendorType.endsWith("NATIVE")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "NATIVE".length()), "NATIVE");
        } else if (vendorType.endsWith("BANNER")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "BANNER".length()), "BANNER");
        } else if (vendorType.endsWith("INTERSTITIAL")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "INTERSTITIAL".length()), "INTERSTITIAL");
        } else if (vendorType.endsWith("REWARDEDVIDEO")) {
            return new Pair<>(vendorType.substring(0, vendorType.length() - "REWARDEDVIDEO".length()), "REWARDEDVIDEO");
        }
        return new Pair<>("", "");
    }

    /**
     * For example, "FOOBANNER" gives
     * "net.vallara.ads.adadapter.FooBannerAdapter.FooBannerAdapter". The first letter is kept
     * as is and the rest is lowercased. Results are cached by the trimmed type, and empty results
     * are not cached.
     */
    private static String resolveAdapterClassName(String vendorType) {
        // Trimming first means " FOOBANNER " and "FOOBANNER" share one cache entry.
        vendorType = vendorType.trim();
        String className = adapterClassCache.get(vendorType);
        if (TextUtils.isEmpty(className)) {
            Pair<String, String> typeSplit = splitVendorType(vendorType);
            // An empty vendor or type means no class can be named, so "" is returned and nothing
            // is cached.
            if (TextUtils.isEmpty(typeSplit.first) || TextUtils.isEmpty(typeSplit.second)) {
                return "";
            }

            className = typeSplit.first.substring(0, 1)
                    + typeSplit.first.substring(1).toLowerCase(Locale.ENGLISH)
                    + suffixByAdType.get(typeSplit.second);
            if (TextUtils.isEmpty(className)) {
                return "";
            }
            // The simple name is used twice, as the last package segment and as the class name.
            className = "net.vallara.ads.adadapter." + className + "." + className;
            adapterClassCache.put(vendorType, className);
        }
        return className;
    }

    /**
     * Returns null for empty input, for a type that cannot be resolved, or when Class.forName
     * throws, for example when no adapter class with that name is on the classpath.
     */
    public static Class<?> loadAdapterClass(String vendorType) {
        Class<?> clazz = null;
        if (AdLogger.isDebugging()) {
            AdLogger.log("AcbClassLoader classForVendorType begin  " + vendorType);
        }
        try {
            if (!TextUtils.isEmpty(vendorType)) {
                String adapterClassName = resolveAdapterClassName(vendorType);
                if (!TextUtils.isEmpty(adapterClassName)) {
                    clazz = Class.forName(adapterClassName);
                }
            }
        } catch (Throwable e) {
            // Reporting is wrapped in its own try so that a failure while reporting cannot escape
            // this method.
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable innerTr) {
                // ignore
            }
        }

        return clazz;
    }
}
