/*
 * Collects BubbleTextView views whose shortcut info matches a label, tested by
 * ItemMatchUtils.matchesAppList, into the inherited match list. Views of any other type never
 * match. accept returns true to stop the search on a match unless continueSearch is set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

public class ShortcutInfoFilter<T> extends ViewMatcher<T> implements ViewFilter {

    private final int type;
    private final boolean continueSearch;
    private String label;

    public ShortcutInfoFilter(int type, boolean continueSearch, String label) {
        this.type = type;
        this.continueSearch = continueSearch;
        this.label = label;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean accept(View view) {
        if (view instanceof BubbleTextView) {
            BubbleTextView item = (BubbleTextView) view;
            if (ItemMatchUtils.matchesAppList(item.getShortcutInfo(), label)) {
                matches.add((T)view);
                return !continueSearch;
            }
        }
        return false;
    }
}
