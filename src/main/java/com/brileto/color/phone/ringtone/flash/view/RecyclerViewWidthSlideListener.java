/*
 * Turns RecyclerView scroll callbacks into four slide events for one listener. A scroll listener
 * added in the constructor tracks whether a slide is under way, so start fires once when dragging
 * begins and end fires once when the list comes to rest. Each vertical scroll step that is not
 * zero is reported as up or down. While no listener is set, nothing is tracked or reported.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells a listener when the user starts and stops sliding the list and in
 * which direction the content moves (up or down).
 */
public class RecyclerViewWidthSlideListener extends RecyclerView {

    /** Slide events; every method does nothing unless overridden. */
    public interface OnSlideListener {
        default void onSlideStart() {
        }

        default void onSlideEnd() {
        }

        default void onSlideUp() {
        }

        default void onSlideDown() {
        }
    }

    private OnSlideListener slideListener;

    public RecyclerViewWidthSlideListener(Context context) {
        this(context, null);
    }

    public RecyclerViewWidthSlideListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            private boolean sliding;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (slideListener == null) {
                    return;
                }
                // A fling after the drag passes through SETTLING without ending the slide, and a
                // new drag during that fling does not start another; the slide ends only at IDLE.
                if (newState == SCROLL_STATE_DRAGGING && !sliding) {
                    sliding = true;
                    slideListener.onSlideStart();
                } else if (newState == SCROLL_STATE_IDLE && sliding) {
                    sliding = false;
                    slideListener.onSlideEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with 0, 0 after a layout, and those calls are
                // skipped; dy > 0 means the content moves up toward later items.
                if (slideListener == null || dy == 0) {
                    return;
                }
                if (dy > 0) {
                    slideListener.onSlideUp();
                } else {
                    slideListener.onSlideDown();
                }
            }
        });
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }
}
