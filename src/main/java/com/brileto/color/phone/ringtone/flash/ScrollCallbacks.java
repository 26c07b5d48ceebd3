/*
 * Turns RecyclerView scroll events into at most one scroll-down and one scroll-up callback between
 * idle states, and forwards every scroll delta to an optional listener.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;

public class ScrollCallbacks extends RecyclerView.OnScrollListener {
    private final Runnable onScrollUp;
    private final Runnable onScrollDown;
    private ScrollListener listener;
    private boolean sentUp;
    private boolean sentDown;

    /**
     * The scroll-down runnable comes first in the argument order.
     */
    public ScrollCallbacks(Runnable scrollDown, Runnable scrollUp) {
        this(scrollDown, scrollUp, null);
    }

    public ScrollCallbacks(Runnable scrollDown, Runnable scrollUp, ScrollListener listener) {
        this.onScrollDown = scrollDown;
        this.onScrollUp = scrollUp;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0: scrolling has stopped
        if (newState == 0) {
            // Clearing both flags on idle lets the next gesture fire its callbacks again.
            sentDown = false;
            sentUp = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            // If a gesture reverses direction, each callback fires once before the next idle
            // state.
            if (dy > 0 && !sentDown) {
                sentDown = true;
                if (onScrollDown != null) {
                    onScrollDown.run();
                }
            }
            if (dy < 0 && !sentUp) {
                sentUp = true;
                if (onScrollUp != null) {
                    onScrollUp.run();
                }
            }
        }
        // The listener gets every call, including ones where dy is 0, whatever the flags hold.
        if (listener != null) {
            listener.onScrolledBy(dx, dy);
        }
    }

    public interface ScrollListener {
        void onScrolledBy(int dx, int dy);
    }
}
