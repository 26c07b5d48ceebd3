/*
 * Collects views whose component appears in a list of component names into the inherited match
 * list. accept returns true to stop the search on a match unless continueSearch is set, and false
 * otherwise.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class ComponentNameFilter<T> extends ViewMatcher<T> implements ViewFilter {

    private final int type;
    private final boolean continueSearch;
    private final List<ComponentName> componentNames;

    public ComponentNameFilter(int type, boolean continueSearch, ComponentName... componentNames) {
        this.type = type;
        this.continueSearch = continueSearch;
        this.componentNames = Arrays.asList(componentNames);
    }

    /**
     * The list reference is stored as passed, so later changes the caller makes to it affect
     * matching.
     */
    public ComponentNameFilter(int type, boolean continueSearch, List<ComponentName> componentNames) {
        this.type = type;
        this.continueSearch = continueSearch;
        this.componentNames = componentNames;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean accept(View view) {
        if(ItemMatchUtils.isInComponentList(componentNames, view)) {
            matches.add((T)view);
            // With continueSearch set, a match still returns false, the same as no match, so the
            // return value only signals whether to stop.
            return !continueSearch;
        }
        return false;
    }
}
