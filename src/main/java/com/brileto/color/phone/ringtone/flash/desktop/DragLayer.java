package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AnimatedView;
import com.brileto.color.phone.ringtone.flash.DragController;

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
            coord[0] += v.getLeft() + (int) v.getTranslationX();
            coord[1] += v.getTop() + (int) v.getTranslationY();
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

    // ---- drag and drop (part dragdrop) ----

    private DragController dragController;
    /** The drag view being animated to its place after a drop (null when none). */
    private AnimatedView dropView;
    private ValueAnimator dropAnimator;

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag runs every touch goes to the drag controller.
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onDragTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public View getAnimatedView() {
        return dropView;
    }

    /**
     * Moves view (in this layer) from the rect from to the rect to over duration ms, scaling it
     * from initScale to finalScale and fading it to finalAlpha; then runs onComplete. End style 0
     * removes the view at the end, any other leaves it.
     */
    public void animateToRect(final AnimatedView view, final Rect from, final Rect to, final float finalAlpha,
                              final float initScaleX, final float initScaleY, final float finalScaleX,
                              final float finalScaleY, int duration, final Interpolator motionInterpolator,
                              final Interpolator alphaInterpolator, final Runnable onComplete,
                              final int animationEndStyle, View anchorView) {
        if (dropAnimator != null) {
            dropAnimator.cancel();
        }
        dropView = view;
        final float startAlpha = view.getAlpha();
        dropAnimator = ValueAnimator.ofFloat(0f, 1f);
        dropAnimator.setDuration(duration);
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                float a = alphaInterpolator == null ? p : alphaInterpolator.getInterpolation(p);
                float m = motionInterpolator == null ? p : motionInterpolator.getInterpolation(p);
                view.setScaleX(initScaleX * (1f - p) + finalScaleX * p);
                view.setScaleY(initScaleY * (1f - p) + finalScaleY * p);
                view.setAlpha(finalAlpha * a + startAlpha * (1f - a));
                view.setTranslationX(from.left + Math.round((to.left - from.left) * m));
                view.setTranslationY(from.top + Math.round((to.top - from.top) * m));
            }
        });
        dropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
                if (animationEndStyle == 0) {
                    if (dragController != null) {
                        dragController.onDropAnimationEnd(view);
                    } else {
                        view.remove();
                    }
                    if (dropView == view) {
                        dropView = null;
                    }
                }
            }
        });
        dropAnimator.start();
    }

    /** animateToRect from (fromX, fromY) to (toX, toY), keeping the view's size. */
    public void animateDrop(AnimatedView view, int fromX, int fromY, int toX, int toY, float finalAlpha,
                            float initScaleX, float initScaleY, float finalScaleX, float finalScaleY,
                            Runnable onComplete, int animationEndStyle, int duration, View anchorView) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        animateToRect(view, new Rect(fromX, fromY, fromX + w, fromY + h), new Rect(toX, toY, toX + w, toY + h),
                finalAlpha, initScaleX, initScaleY, finalScaleX, finalScaleY, duration,
                null, null, onComplete, animationEndStyle, anchorView);
    }
}
