/*
 * Search engine whose name, URL and hidden element ids come from the first entry of a
 * country-specific remote config list. Every getter re-reads that config through getEngineConfig,
 * so values follow config changes. When the list is empty, the name and URL are empty, the icon is
 * 0 and the id list is empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RemoteSearchEngine implements SearchEngine {
    @Override
    public int getIconResId() {
        if (isAvailable()) {
            // The icon is looked up by resource name, e.g. the name "Bing" gives
            // search_engine_bing; getIdentifier returns 0 when no such drawable exists.
            return AppContextHolder2.getContext().getResources().getIdentifier("search_engine_" + getName().toLowerCase(), "drawable", AppContextHolder2.getContext().getPackageName());
        }
        return 0;
    }

    @Override
    public String getName() {
        if (isAvailable()) {
            return getEngineConfig().get("Name");
        }
        return "";
    }

    @Override
    public String getSearchUrl() {
        if (isAvailable()) {
            return getEngineConfig().get("SearchUrl");
        }
        return "";
    }

    @Override
    public String[] getHideDomIds() {
        if (isAvailable()) {
            String value = getEngineConfig().get("HideDomIds");
            if (TextUtils.isEmpty(value)) {
                return new String[0];
            }
            // Ids are separated by semicolons, so "a;b" gives two ids.
            return value.split(";");
        }
        return new String[0];
    }

    @Override
    public String toString() {
        return getName() + " " + getSearchUrl() + " hide doms is " + Arrays.toString(getHideDomIds());
    }

    public boolean isAvailable() {
        return getEngineConfig() != null;
    }

    private Map<String, String> getEngineConfig() {
        // The list is chosen by the lowercased country of the current locale, and only its first
        // map is used.
        List<?> engineList = RemoteConfig.getList("Application", "SearchEngines", getCountryCode());
        if (engineList.size() > 0) {
            return (Map) engineList.get(0);
        }
        return null;
    }

    private String getCountryCode() {
        Locale locale = DisplayUtils.getLocale(AppContextHolder2.getContext());
        Logger.debug("Trending words start updating for locale " + locale);
        return locale.getCountry().toLowerCase();
    }
}
