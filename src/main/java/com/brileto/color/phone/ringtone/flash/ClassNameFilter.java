/*
 * Collects views that carry a shortcut key equal to any of the given class names into the
 * inherited match list. accept returns true to stop the search on a match unless continueSearch is
 * set, and false otherwise.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public class ClassNameFilter<T> extends ViewMatcher<T> implements ViewFilter {

    private final int type;
    private final boolean continueSearch;
    private final List<String> classNames;

    public ClassNameFilter(int type, boolean continueSearch, String... classNames) {
        this.type = type;
        this.continueSearch = continueSearch;
        this.classNames = Arrays.asList(classNames);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean accept(View view) {
        // The loop returns at the first matching name, so a view is added at most once per call.
        for(String className : classNames) {
            if (ItemMatchUtils.hasShortcutKey(view, className)) {
                matches.add((T)view);
                return !continueSearch;
            }
        }
        return false;
    }
}
