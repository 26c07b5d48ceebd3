package com.brileto.color.phone.ringtone.flash.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.FlashAnimation;

/**
 * A view that an animation draws on (the light beam of {@link FlashAnimation} over a wallpaper or
 * theme preview): each frame draws the animation, unless the view is set to clear between runs.
 */
public class DrawView extends View {

    private FlashAnimation drawer;
    private boolean clear;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawer(FlashAnimation drawer) {
        this.drawer = drawer;
        invalidate();
    }

    /** While clear, the view draws nothing. */
    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!clear && drawer != null) {
            drawer.draw(canvas);
        }
    }
}
