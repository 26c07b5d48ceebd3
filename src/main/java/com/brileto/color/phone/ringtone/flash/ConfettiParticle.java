package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** A piece of confetti of the magic-finger confetti view: it draws itself and can be dragged. */
public interface ConfettiParticle {

    void draw(Canvas canvas);

    /** Whether the touch of event is on this particle. */
    boolean hitTest(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);
}
