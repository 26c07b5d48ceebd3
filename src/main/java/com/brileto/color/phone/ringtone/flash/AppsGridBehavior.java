/*
 * Defines the contract for a behavior attached to the all-apps grid. Subclasses supply drawing,
 * size and touch handling, view binding, attach and detach hooks, size bounds, scale, touch offset
 * and thumb width. The base class holds only an enabled flag, which enable() and disable() set and
 * clear.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsRecyclerView;

public abstract class AppsGridBehavior {
    
    /**
     * Starts false, so a new behavior stays disabled until enable() is called.
     */
    protected boolean enabled = false;
    
    public abstract boolean isActive();
    
    public abstract boolean isReady();

    public abstract void onDraw(Canvas canvas);

    public abstract void onSizeChanged(int w, int h);

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

	public abstract void onTouchEvent(MotionEvent ev, int action, int iconLevel, int value);

	public abstract void bindViews(AllAppsRecyclerView ds, TextView toolBarUnselect, ImageView toolBarSelect);

	public abstract Point getTouchOffset();

	public abstract int getThumbWidth();

	public abstract void onAttach();

	public abstract void onDetach();

	public abstract int getMinSize();
    
    public abstract int getMaxSize();
    
    public abstract float getScale();
    
}
