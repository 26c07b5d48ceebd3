package com.brileto.color.phone.ringtone.flash;

import java.util.Locale;

/**
 * The query parameter of the "Mobitech" partner engine's search URL: the device's country, in
 * lower case as the trending-words service takes it.
 */
public class TrendingKeywords {

    private static final TrendingKeywords INSTANCE = new TrendingKeywords();

    public static TrendingKeywords getInstance() {
        return INSTANCE;
    }

    public String getQueryParam() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }
}
