/*
 * A ScrollView that leaves touches on one registered descendant alone, so that descendant can
 * handle its own gestures while touches elsewhere scroll as usual. The descendant's rectangle is
 * stored in content coordinates, and each intercept check shifts it by the current scroll before
 * comparing it with the touch.
 */
package com.brileto.color.phone.ringtone.flash.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class InsideScrollableScrollView extends ScrollView {

    private Rect descendantBounds = new Rect();
    private Rect visibleBounds = new Rect();

    public InsideScrollableScrollView(Context context) {
        super(context);
    }

    public InsideScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsideScrollableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this after the descendant is laid out, because its width and height are read here.
     * Until it is called the bounds are empty, so nothing is excluded.
     */
    public void setScrollableDescendant(View descendant) {
        int[] descendantOffset = new int[2];
        ViewUtils.computeOffset(descendant, this, descendantOffset, true);
        descendantBounds.set(descendantOffset[0], descendantOffset[1], descendantOffset[0] + descendant.getWidth(), descendantOffset[1] + descendant.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        visibleBounds.set(descendantBounds);
        // For example, bounds at y 300..500 with scrollY 200 become 100..300, so a touch at y 150
        // goes to the descendant. Only the vertical scroll is applied.
        visibleBounds.offset(0, -getScrollY());
        if (!visibleBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

}
