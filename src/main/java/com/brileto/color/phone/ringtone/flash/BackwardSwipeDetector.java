/*
 * Counts swipes whose Y falls from its start: the delta is start minus current, so a finger moving
 * from Y 900 to 500 gives 400, which counts once it passes the base class slop. Two or more such
 * swipes report 1 to the listener and exactly one reports 0.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

public class BackwardSwipeDetector extends SwipeGestureDetector {
    public BackwardSwipeDetector(Activity caller) {
        this(caller, null);
    }

    private BackwardSwipeDetector(Activity caller, Listener listener) {
        super(caller, listener);
    }

    @Override
    protected float computeDelta(float currentPos, float startPos) {
        return startPos - currentPos;
    }

    @Override
    protected void dispatchSwipe() {
        if (this.swipeCount >= 2 && this.listener != null) {
            this.listener.onResult(1);
        } else if (this.swipeCount == 1 && this.listener != null) {
            this.listener.onResult(0);
        }
    }
}
