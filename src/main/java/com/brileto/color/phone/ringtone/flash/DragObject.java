package com.brileto.color.phone.ringtone.flash;

import android.view.View;

/**
 * Where a dragged item comes from (the drawer, a folder): it says which drops it allows and hears
 * how the drag ended.
 */
public interface DragObject {

    boolean allowsDrag();

    boolean isDragDisabled();

    boolean canDropIntoFolder();

    boolean isDropPaused();

    /** The scale of the icons in the source against the workspace's icons. */
    float getIntrinsicIconScaleFactor();

    void onDragCancel();

    /**
     * The drag ended on target (null for none): flung at the remove target or dropped, and
     * whether the target took the item.
     */
    void onDrop(View target, DragController2.DragState dragState, boolean flingToDelete, boolean success);

    /** Whether an item of this source may be flung at the remove target. */
    default boolean supportsFling() {
        return true;
    }

    /** The drop animation of a drag from this source ended. */
    default void onDragEnd() {
    }
}
