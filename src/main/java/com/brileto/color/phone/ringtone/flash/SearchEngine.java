/*
 * Contract a search engine exposes: display name, icon resource, search URL and element ids to
 * hide.
 */
package com.brileto.color.phone.ringtone.flash;

public interface SearchEngine {
    int getIconResId();

    String getName();

    String[] getHideDomIds();

    String getSearchUrl();
}
