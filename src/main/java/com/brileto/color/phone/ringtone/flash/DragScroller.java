package com.brileto.color.phone.ringtone.flash;

/** Scrolls the pages while a drag is held near the left or right edge. */
public interface DragScroller {

    void scrollLeft();

    void scrollRight();

    /** The finger entered the edge area of direction (0 left, 1 right); true to scroll there. */
    boolean onEnterScrollArea(DragController2.DragState dragState, int x, int y, int direction);

    boolean onExitScrollArea(DragController2.DragState dragState);
}
