/*
 * Collects views whose shortcut id equals the given int tag into the inherited match list. accept
 * returns true to stop the search on a match unless continueSearch is set, and false otherwise.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public class TagFilter<T> extends ViewMatcher<T> implements ViewFilter {

    private final int type;
    private final boolean continueSearch;
    private final int tag;

    public TagFilter(int type, boolean continueSearch, int tag) {
        this.type = type;
        this.continueSearch = continueSearch;
        this.tag = tag;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean accept(View view) {
        if(ItemMatchUtils.hasShortcutId(view, tag)) {
            matches.add((T)view);
            return !continueSearch;
        }
        return false;
    }
}
