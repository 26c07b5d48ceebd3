/*
 * Colors the navigation bar black whenever a new bottom inset is positive and equal to the
 * navigation bar height, and transparent otherwise, then hands the insets to the subclass through
 * setLayoutBottom. The decision is remembered, so restoreNavigationBarColor can apply black again
 * after the view was hidden.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.InsetsReceiver;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;

/**
 * A FrameLayout that paints the navigation bar black while the bottom inset
 * matches the navigation bar height.
 */
public abstract class NavigationBarFrameLayout extends FrameLayout implements InsetsReceiver {

    protected boolean navBarColored;

    public NavigationBarFrameLayout(Context context) {
        this(context, null);
    }

    public NavigationBarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInsets(Rect insets) {
        int navBarHeight = insets.bottom;
        // Example: a 126 px inset with a 126 px bar gives black; 0 or any other height gives
        // transparent.
        if(navBarHeight > 0 && navBarHeight == DisplayUtils.getNavBarHeight(getContext())) {
            navBarColored = true;
            setNavigationBarColor(Color.BLACK);
        } else {
            navBarColored = false;
            setNavigationBarColor(Color.TRANSPARENT);
        }
        setLayoutBottom(insets);
    }

    protected void setNavigationBarColor(int color) {
        // While the view is not visible, the color call is dropped, not queued.
        if(getVisibility() == View.VISIBLE) {
            SystemBarUtils.setNavigationBarColor(SystemBarUtils.getActivity(getContext()),
                color);
        }
    }

    public void restoreNavigationBarColor() {
        // Only the black case is reapplied; otherwise nothing changes.
        if(navBarColored) {
            setNavigationBarColor(Color.BLACK);
        }
    }

    public abstract void setLayoutBottom(Rect insets);

}
