/*
 * Counts swipes whose Y grows from its start: the delta is current minus start, so moving from 500
 * to 900 gives 400, counted once it passes the base class slop. One counted swipe reports 20 to
 * the listener and two or more report 21.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

public class ForwardSwipeDetector extends SwipeGestureDetector {
    public ForwardSwipeDetector(Activity caller) {
        this(caller, null);
    }

    public ForwardSwipeDetector(Activity caller, Listener listener) {
        super(caller, listener);
    }

    @Override
    protected float computeDelta(float currentPos, float startPos) {
        return currentPos - startPos;
    }

    @Override
    protected void dispatchSwipe() {
        if (this.swipeCount == 1 && this.listener != null) {
            this.listener.onResult(20);
        } else if (this.swipeCount >= 2 && this.listener != null) {
            this.listener.onResult(21);
        }
    }
}
