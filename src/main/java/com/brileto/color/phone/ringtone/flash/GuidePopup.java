/*
 * Wraps a PopupWindow sized to its content, with a transparent background, that is focusable and
 * receives outside touches. Its touch interceptor turns an outside touch into a click on the owner
 * view when a background listener is set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A small popup beside a view; a tap outside it goes to the background click listener. */
public class GuidePopup extends PopupWindow {

    private final View owner;
    private View.OnClickListener backgroundClickListener;

    public GuidePopup(Context context, View owner) {
        super(context);
        this.owner = owner;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        // With a listener, the outside touch is consumed and the listener gets the owner view, not
        // the popup content; without one, returning false leaves the touch to PopupWindow's own
        // handling.
        setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && backgroundClickListener != null) {
                backgroundClickListener.onClick(this.owner);
                return true;
            }
            return false;
        });
    }

    public void setOnBackgroundClickListener(View.OnClickListener listener) {
        backgroundClickListener = listener;
    }
}
