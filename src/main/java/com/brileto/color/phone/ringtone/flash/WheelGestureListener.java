/*
 * Gesture listener that passes only a fling's vertical velocity to WheelView.fling. Other gestures
 * keep the default behavior of SimpleOnGestureListener.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.timepickerview.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener{

    final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    //松手时的惯性滑动，传入的速度为检测到的真实速度
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        wheelView.fling(velocityY);
        // Returning true marks the fling as consumed.
        return true;
    }

}
