/*
 * TabLayout scrolls sideways as a HorizontalScrollView, and this subclass relays each scroll
 * change to the registered listeners together with the view itself. Adding the same listener twice
 * keeps a single entry.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** A tab strip that tells listeners when it scrolls sideways (tabs with animated icons follow it). */
public class TabLayoutWithScrollListener extends TabLayout {

    public interface ScrollListener {
        void onScrollChanged(TabLayoutWithScrollListener view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final List<ScrollListener> scrollListeners = new ArrayList<>();

    public TabLayoutWithScrollListener(Context context) {
        super(context);
    }

    public TabLayoutWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(ScrollListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
