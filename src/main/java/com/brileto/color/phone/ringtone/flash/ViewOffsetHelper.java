package com.brileto.color.phone.ringtone.flash;

import android.view.View;

/**
 * Keeps pixel offsets on a view across layout passes by measuring them from the last recorded
 * layout position.
 */
public class ViewOffsetHelper {
    private final View view;

    private int topOffset;
    private int leftOffset;

    private int layoutTop;
    private int layoutLeft;

    /**
     * @param view the view to offset
     */
    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this after each layout; before the first call, the layout position is read as 0. The
     * stored offsets are then applied again.
     */
    public void recordLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        applyOffsets();
    }

    /**
     * The offset moves the view by the difference between the wanted offset and its current shift.
     * Example: layoutTop 100, current top 110, topOffset 25 gives a move of 15, to 125.
     */
    private void applyOffsets() {
        int currentTop = view.getTop();
        int offset = topOffset - (currentTop - layoutTop);
        ViewUtils4.offsetTop(view, offset);
        int currentLeft = view.getLeft();
        int leftOffsetCurrent = leftOffset - (currentLeft - layoutLeft);
        ViewUtils4.offsetLeft(view, leftOffsetCurrent);
    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setTopOffset(int offset) {
        if (this.topOffset != offset) {
            this.topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setLeftOffset(int offset) {
        if (this.leftOffset != offset) {
            this.leftOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getLayoutTop() {
        return layoutTop;
    }
}
