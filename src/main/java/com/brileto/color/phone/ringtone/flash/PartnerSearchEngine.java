/*
 * Search engine built from a name and URL in the partner config, where the name alone decides the
 * icon, how the URL is shaped and which page element ids are hidden. getIconResId, getSearchUrl
 * and getHideDomIds each switch on the name. toString joins the name, the URL and the hidden ids
 * into one string.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Arrays;

public class PartnerSearchEngine implements SearchEngine {
    private String engineName;
    private String searchUrl;

    public PartnerSearchEngine(String name, String url) {
        this.engineName = name;
        this.searchUrl = url;
    }

    @Override
    public String getName() {
        return this.engineName;
    }

    @Override
    public int getIconResId() {
        // Stays 0 when the name is null or empty; the TextUtils.isEmpty guard keeps a null name
        // away from the string switch, which would throw on null.
        int res = 0;
        if (!TextUtils.isEmpty(this.engineName)) {
            int iconRes;
            // Name matching is exact and case-sensitive, so a name such as "google" in lower case
            // falls to the default branch.
            switch (this.engineName) {
                case "Mobitech":
                    iconRes = 3;
                    break;
                case "Google":
                    iconRes = 1;
                    break;
                case "Bing":
                    iconRes = 2;
                    break;
                case "Yahoo":
                    iconRes = 0;
                    break;
                default:
                    iconRes = -1;
                    break;
            }
            // Every engine currently shares the same icon.
            switch (iconRes) {
                case 0:
                    res = R.drawable.search_engine_google;
                    break;
                case 1:
                    res = R.drawable.search_engine_google;
                    break;
                case 2:
                    res = R.drawable.search_engine_google;
                    break;
                default:
                    res = R.drawable.search_engine_google;
                    break;
            }
        }
        return res;
    }

    @Override
    public String getSearchUrl() {
        // Only the Mobitech URL is treated as a format pattern: its placeholder receives the
        // trending-keywords query parameter and "&keywords=" is appended at the end. Any other
        // name returns the stored URL unchanged.
        if (!TextUtils.isEmpty(this.engineName) && this.engineName.equals("Mobitech")) {
            return String.format(this.searchUrl, new Object[]{TrendingKeywords.getInstance().getQueryParam()}) + "&keywords=";
        }
        return this.searchUrl;
    }

    @Override
    public String[] getHideDomIds() {
        // Ids differ per engine; Mobitech, unknown, null and empty names all get null rather than
        // an empty array, which Arrays.toString in toString prints as "null".
        if (!TextUtils.isEmpty(this.engineName)) {
            switch (this.engineName) {
                case "Google":
                    return new String[]{"sfcnt", "qslc", "fbar", "fbarcnt"};
                case "Yahoo":
                    return new String[]{"header", "nav", "location-footer", "footer", "search_again"};
                case "Bing":
                    return new String[]{"b_header", "BottomAppPro"};
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getName() + " " + getSearchUrl() + " hide doms is " + Arrays.toString(getHideDomIds());
    }
}
