package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The launcher's root view: hosts the workspace, the dock and the overlays, and gives the place of
 * any of its descendants in its own coordinates.
 */
public class DragLayer extends FrameLayout {

    private View scrollHint;

    public DragLayer(Context context) {
        this(context, null);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the top-left of descendant in this layer's coordinates into coord; returns the
     * descendant's total scale.
     */
    public float getLocationInDragLayer(View descendant, int[] coord) {
        coord[0] = 0;
        coord[1] = 0;
        float scale = 1f;
        View v = descendant;
        while (v != null && v != this) {
            coord[0] += v.getLeft() - (v == descendant ? 0 : v.getScrollX()) + (int) v.getTranslationX();
            coord[1] += v.getTop() - (v == descendant ? 0 : v.getScrollY()) + (int) v.getTranslationY();
            scale *= v.getScaleX();
            ViewParent p = v.getParent();
            if (p instanceof View && p != this) {
                coord[0] -= ((View) p).getScrollX();
                coord[1] -= ((View) p).getScrollY();
            }
            v = p instanceof View ? (View) p : null;
        }
        return scale;
    }

    /** The rectangle of descendant in this layer's coordinates; returns its scale. */
    public float getDescendantRect(View descendant, Rect r) {
        int[] coord = new int[2];
        float scale = getLocationInDragLayer(descendant, coord);
        r.set(coord[0], coord[1], coord[0] + (int) (descendant.getWidth() * scale),
                coord[1] + (int) (descendant.getHeight() * scale));
        return scale;
    }

    /** Converts coord from this layer's coordinates to descendant's. */
    public void mapToDescendant(View descendant, int[] coord) {
        int[] origin = new int[2];
        getLocationInDragLayer(descendant, origin);
        coord[0] -= origin[0];
        coord[1] -= origin[1];
    }

    /** Shows the edge glow of a drag about to scroll left (0) or right (1). */
    public void showScrollHint(int direction) {
        if (scrollHint == null) {
            scrollHint = new View(getContext());
            scrollHint.setBackgroundColor(0x40FFFFFF);
        }
        int w = Math.max(1, getWidth() / 20);
        LayoutParams lp = new LayoutParams(w, LayoutParams.MATCH_PARENT,
                direction == 0 ? android.view.Gravity.START : android.view.Gravity.END);
        if (scrollHint.getParent() == null) {
            addView(scrollHint, lp);
        } else {
            scrollHint.setLayoutParams(lp);
        }
    }

    public void hideScrollHint() {
        if (scrollHint != null && scrollHint.getParent() == this) {
            removeView(scrollHint);
        }
    }

    public void getViewRect(View v, Rect r) {
        getDescendantRect(v, r);
    }
}
