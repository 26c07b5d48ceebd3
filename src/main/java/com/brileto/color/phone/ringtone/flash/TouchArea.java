package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * A larger touch area for a view (a slider row): a gesture that starts inside bounds goes to the
 * view with its x moved into the view (x minus the view's left, offsetX) and y at the view's middle,
 * so a slider follows the finger across.
 */
public class TouchArea extends TouchDelegate {

    private final Rect bounds;
    private final View view;
    private final int offsetX;
    private boolean tracking;

    public TouchArea(Rect bounds, View view, int offsetX) {
        super(bounds, view);
        this.bounds = new Rect(bounds);
        this.view = view;
        this.offsetX = offsetX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = bounds.contains(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                boolean handled = forward(event, x);
                tracking = false;
                return handled;
            default:
                break;
        }
        return tracking && forward(event, x);
    }

    private boolean forward(MotionEvent event, int x) {
        event.setLocation(x - offsetX, view.getHeight() / 2f);
        return view.dispatchTouchEvent(event);
    }
}
