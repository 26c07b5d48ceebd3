/*
 * Passes window insets down to children. setInsets walks the children with both the new and the
 * previous insets and stores the new ones afterwards. onViewAdded applies the stored insets to a
 * new child as if its previous insets were zero. A child that is an InsetsReceiver is handed the
 * insets to handle itself, while any other child has the change added to its margins. The
 * LayoutParams overrides give every child this class's LayoutParams, which carry the per-child
 * insetMode.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.InsetsReceiver;

/**
 * A FrameLayout that takes the window insets through setInsets and passes them on: a child that is
 * an InsetsReceiver gets them, any other child gets them as margins, unless its LayoutParams have
 * insetMode NONE.
 */
public class InsettableFrameLayout extends FrameLayout implements InsetsReceiver {

    /**
     * The insets last applied; applyInsets needs them as the old value, so setInsets updates this
     * only after the children.
     */
    protected final Rect insets = new Rect();

    public InsettableFrameLayout(Context context) {
        super(context);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInsets(Rect newInsets) {
        for (int i = 0; i < getChildCount(); i++) {
            applyInsets(getChildAt(i), newInsets, insets);
        }
        insets.set(newInsets);
    }

    private void applyInsets(View child, Rect newInsets, Rect oldInsets) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.insetMode == LayoutParams.InsetMode.NONE) {
            return;
        }
        if (child instanceof InsetsReceiver) {
            ((InsetsReceiver) child).setInsets(newInsets);
        } else {
            // Only the change is added, so repeated calls do not stack: a top margin of 8 with
            // insets going 0 → 24 → 48 becomes 32, then 56.
            lp.topMargin += newInsets.top - oldInsets.top;
            lp.leftMargin += newInsets.left - oldInsets.left;
            lp.rightMargin += newInsets.right - oldInsets.right;
            lp.bottomMargin += newInsets.bottom - oldInsets.bottom;
        }
        child.setLayoutParams(lp);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // An empty old rect adds the full current insets to whatever margins the child already
        // had.
        applyInsets(child, insets, new Rect());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /** ALL: the insets apply to the child; NONE: the child ignores them. */
        public enum InsetMode { ALL, NONE }

        /**
         * ALL by default; the XML constructor does not read it, so NONE can only be set in code.
         */
        public InsetMode insetMode = InsetMode.ALL;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }
}
