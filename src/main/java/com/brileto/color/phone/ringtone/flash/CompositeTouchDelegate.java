/*
 * Sends one touch event to several delegates in turn and reports it handled if any of them took
 * it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CompositeTouchDelegate extends TouchDelegate {
    private static final Rect EMPTY_BOUNDS = new Rect();
    private final List<TouchDelegate> delegates = new ArrayList();

    public CompositeTouchDelegate(View view) {
        // The composite's own bounds stay empty because onTouchEvent is overridden and never
        // checks them.
        super(EMPTY_BOUNDS, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        this.delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float originalX = event.getX();
        float originalY = event.getY();
        for (TouchDelegate delegate : this.delegates) {
            // A delegate may move the event's location, so the original coordinates are restored
            // before each delegate sees it.
            event.setLocation(originalX, originalY);
            // The OR is applied after the call, so later delegates still run after one has handled
            // the event.
            handled |= delegate.onTouchEvent(event);
        }
        return handled;
    }
}
