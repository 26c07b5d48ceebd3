/*
 * Holds the views a filter subclass has matched, in the order accept added them.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewMatcher<T> {
    List<T> matches = new ArrayList<>();

    public List<T> getMatches() {
        return matches;
    }

    public T getFirstMatch() {
        // Returns null when nothing has matched yet.
        return matches.size() > 0 ? matches.get(0) : null;
    }

}
