package com.brileto.color.phone.ringtone.flash;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A place a dragged item can be dropped on (the workspace, a folder, the remove and uninstall
 * buttons). The DragController tells the target under the finger what the drag does.
 */
public interface DragController2 {

    /** The drag under way: the item, where it came from, its view and where the finger is. */
    class DragState {
        /** The finger, in the coordinates of the target it is over. */
        public int x;
        public int y;
        /** From the finger to the dragged view's top-left. */
        public int xOffset;
        public int yOffset;
        public DragObject dragSource;
        public Object dragInfo;
        public AnimatedView dragView;
        /** Set once the finger is lifted (dropped or flung). */
        public boolean dragComplete;
        public boolean cancelled;
        /** The target animates the view away itself and tells the controller when done. */
        public boolean deferDragViewCleanup;
        /** A drop is under way that the source still waits for. */
        public boolean dropPending;

        /**
         * The centre of the dragged view in the target's coordinates (the finger moved by the
         * offset from the finger to the view's top-left), written into result if given.
         */
        public float[] computePosition(float[] result) {
            if (result == null) {
                result = new float[2];
            }
            int w = dragView == null ? 0 : dragView.getMeasuredWidth();
            int h = dragView == null ? 0 : dragView.getMeasuredHeight();
            result[0] = x - xOffset + w / 2f;
            result[1] = y - yOffset + h / 2f;
            return result;
        }
    }

    boolean isDropEnabled();

    /** The area of the target, in the drag layer's coordinates. */
    void getDropRect(Rect outRect);

    void onDragEnter(DragState dragState);

    void onDragOver(DragState dragState);

    void onDragExit(DragState dragState);

    boolean acceptDrop(DragState dragState);

    void onDrop(DragState dragState);

    /** The item was flung at this target (remove) with velocity px/s. */
    void onFlingToDelete(DragState dragState, PointF velocity);
}
