package com.brileto.color.phone.ringtone.flash.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * A horizontal series of markers, with up to a certain maximum number displayed at a time.
 */
public class PageIndicator extends LinearLayout {

    /**
     * Every marker lives in this list. Only those in visibleRange, the half-open range [start,
     * end), are attached as child views.
     */
    private ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
    private int[] visibleRange = new int[2];
    private int maxVisible;
    private int activePosition;
    private LayoutInflater inflater;

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PageIndicator, defStyle, 0 /* default style*/);

        // Attribute index 0, with a default of 15.
        maxVisible = a.getInteger(0, 15);

        visibleRange[0] = 0;
        visibleRange[1] = 0;

        inflater = LayoutInflater.from(context);

        a.recycle();
        final LayoutTransition lt = getLayoutTransition();
        // The duration is set only if the layout already has a transition.
        if (lt != null) {
            lt.setDuration(175);
        }
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context) {
        this(context, null);
    }

    private void enableTransitions() {
        // Enable transitions for adding and removing children
        final LayoutTransition lt = getLayoutTransition();
        if (lt == null) {
            return;
        }
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        lt.enableTransitionType(LayoutTransition.APPEARING);
        lt.enableTransitionType(LayoutTransition.DISAPPEARING);
    }

    private void disableTransitions() {
        // Disable transitions for adding and removing children
        final LayoutTransition lt = getLayoutTransition();
        if (lt == null) {
            return;
        }
        lt.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        lt.disableTransitionType(LayoutTransition.APPEARING);
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
    }

    /**
     * Updates the internal representation of the set of visible markers.
     *
     * Ensures that (1) the current active marker is visible, (2) if possible maxVisible markers
     * are on screen, and (3) centers (if possible) the current active marker.
     */
    void updateMarkers(int position, boolean animate) {
        if (position < 0) {
            // A negative position only logs a stack trace; the update still runs.
            ThrowableExtension.printStackTrace(new Throwable());
        }

        // The maximum number of markers we can display.
        final int maxMarkers = Math.min(markers.size(), maxVisible);

        // Start so that the active marker is centered, if possible.
        final int start = Math.max(0, position - maxMarkers / 2);

        // Clamp the range to the end of the list and fill it up to maxMarkers.
        final int newEnd = Math.min(markers.size(), start + maxVisible);
        final int newStart = newEnd - Math.min(markers.size(), maxMarkers);

        final boolean rangeChanged = (newStart != visibleRange[0] || newEnd != visibleRange[1]);

        // Transitions are off for this update only. Afterwards all four types are enabled,
        // whatever they were before.
        if (!animate) {
            disableTransitions();
        }

        // Remove markers that are no longer on screen.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            PageIndicatorMarker marker = (PageIndicatorMarker) getChildAt(i);

            final int index = markers.indexOf(marker);
            if (index < newStart || index >= newEnd) {
                removeView(marker);
            }
        }

        // Go through all our markers and set them to the right state,
        // and if they are on screen at the current time, add them.
        for (int i = 0; i < markers.size(); i++) {
            PageIndicatorMarker marker = markers.get(i);

            if (newStart <= i && i < newEnd) {
                if (indexOfChild(marker) < 0) {
                    // Because i rises, child order matches list order.
                    addView(marker, i - newStart);
                }
                if (i == position) {
                    // When the range shifts, markers take their new state at once instead of
                    // animating.
                    marker.setActive(rangeChanged);
                } else {
                    marker.setInactive(rangeChanged);
                }
            } else {

                // Off-screen markers are reset at once so they show the right state when attached
                // again.
                marker.setInactive(true);
            }
        }

        if (!animate) {
            enableTransitions();
        }

        visibleRange[0] = newStart;
        visibleRange[1] = newEnd;
    }

    /**
     * Adds a marker at the given position. If the position index is no smaller than the length
     * of the list of markers, will be appended to the end of the list.
     */
    public void addMarker(int position, MarkerIcons icons, boolean animate) {
        // If position >= size, appends marker to end of list.
        position = Math.max(0, Math.min(position, markers.size()));

        PageIndicatorMarker item =
                (PageIndicatorMarker) inflater.inflate(R.layout.op, this, false);
        item.setDrawables(icons.activeDrawable, icons.inactiveDrawable);
        markers.add(position, item);
        // activePosition is not shifted, so inserting at or before it makes whichever marker now
        // sits at that index the active one.
        updateMarkers(activePosition, animate);
    }

    /**
     * Adds an ordered list of markers.
     */
    public void addMarkers(ArrayList<MarkerIcons> markers, boolean animate) {
        for (int i = 0; i < markers.size(); i++) {
            // MAX_VALUE clamps to the end, so the given order is kept.
            addMarker(Integer.MAX_VALUE, markers.get(i), animate);
        }
    }

    /**
     * Removes a marker at the given position.
     */
    public void removeMarker(int position, boolean animate) {
        if (markers.size() > 0) {
            // Out-of-range positions clamp to the first or last marker.
            position = Math.max(0, Math.min(markers.size() - 1, position));

            markers.remove(position);
            updateMarkers(activePosition, animate);
        }
    }

    /**
     * Removes all markers.
     */
    public void removeAllMarkers(boolean animate) {
        while (markers.size() > 0) {
            // If position >= size, deletes marker at end of the set.
            removeMarker(Integer.MAX_VALUE, animate);
        }
    }

    public void setActiveMarker(int position) {
        // Stored so later adds and removes keep the same index active.
        activePosition = position;
        updateMarkers(position, true);
    }

    /**
     * Icons for a PageIndicator marker.
     */
    public static class MarkerIcons {
        int activeDrawable;
        int inactiveDrawable;

        public MarkerIcons() {
            activeDrawable = R.drawable.oj;
            inactiveDrawable = R.drawable.ok;
        }

        public MarkerIcons(int activeDrawable, int inactiveDrawable) {
            this.activeDrawable = activeDrawable;
            this.inactiveDrawable = inactiveDrawable;
        }
    }

    /** Marks page as current (the one at scroll position page + offset). */
    public void setScroll(int page, float offset) {
        setActiveMarker(Math.round(page + offset));
    }

    /** Back to the desktop's current page. */
    public void reset() {
        Launcher launcher = Launcher.getInstance(getContext());
        if (launcher != null && launcher.getWorkspace() != null) {
            setActiveMarker(launcher.getWorkspace().getCurrentPage());
        }
    }
}
