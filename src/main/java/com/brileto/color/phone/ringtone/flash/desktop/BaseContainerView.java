package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen panel over the desktop (the drawer) with a search bar above its content. The
 * window insets (set by the launcher) keep the content off the system bars; on each layout the
 * subclass gets the search bar's bounds and the content's padding.
 */
public abstract class BaseContainerView extends FrameLayout {

    /** The content area, in this view's coordinates; empty for the whole view. */
    protected final Rect insets = new Rect();

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view that holds the content (the list or pages). */
    public abstract View getContentView();

    /**
     * searchBarBounds: where the search bar goes (left, top, right in this view); contentPadding:
     * the content's left, top and right padding.
     */
    public abstract void applyInsets(Rect searchBarBounds, Rect contentPadding);

    public void setInsets(Rect insets) {
        this.insets.set(insets);
        updateLayout();
    }

    /** Hands the current bounds to applyInsets. */
    public void updateLayout() {
        int width = getMeasuredWidth();
        if (width == 0) {
            return;
        }
        Rect bounds = insets.isEmpty()
                ? new Rect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), getMeasuredHeight())
                : new Rect(insets);
        applyInsets(bounds, new Rect(bounds.left, 0, width - bounds.right, 0));
    }

    /** The search bar's place follows the bounds again. */
    public void layoutSearchBar() {
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }
}
