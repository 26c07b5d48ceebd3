/*
 * A FrameLayout that claims every touch gesture for itself instead of passing it to its children.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AnnouncementContainer extends FrameLayout {
    public AnnouncementContainer(Context context) {
        this(context, null);
    }

    public AnnouncementContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true for every event, ACTION_DOWN included, sends the whole gesture to this view's
     * own onTouchEvent, so no child receives touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
