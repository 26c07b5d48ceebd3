/*
 * Builds a clickable RelativeLayout that reports press, hold and release to an ActionListener and
 * starts a ripple at the touch x. Two RippleViews take turns through a queue. Each press takes the
 * head, moves it to the bottom of the child stack, starts it and puts it back at the tail, so a
 * new ripple can begin while the last one fades. A delayed runnable turns a press lasting 200 ms
 * into onHold, and release or cancel removes it when a ripple is active.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.ThreadUtils;

import java.util.LinkedList;
import java.util.Queue;

public class RippleRelativeLayout extends RelativeLayout {

    /**
     * onPress comes on a valid down, onHold after 200 ms held, and onRelease on each up or cancel.
     */
    public interface ActionListener {
        public void onPress();

        public void onHold();

        public void onRelease();
    }

    /**
     * Set it through setActionListener, which also rebuilds tapRunnable; writing the field
     * directly leaves the hold runnable on the old listener.
     */
    public ActionListener actionListener;

    private RippleView rippleA;
    private RippleView rippleB;
    private ActionRunnable tapRunnable;

    /**
     * The most recently started ripple; handleUp fades this one. It is null until the first press.
     */
    private RippleView activeRipple;

    /**
     * Always holds both ripples; its order decides which is reused next.
     */
    private Queue<RippleView> rippleQueue = new LinkedList<>();

    /**
     * A static class, so the delayed runnable holds only the listener and not the layout.
     */
    static class ActionRunnable implements Runnable {
        private ActionListener listener;

        ActionRunnable(ActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onHold();
            }
        }
    }

    public RippleRelativeLayout(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);

        // Being clickable makes super.onTouchEvent return true, so the layout keeps getting the UP
        // after a DOWN. handleDown also checks this flag.
        setClickable(true);
        initRipples(context);
    }

    public RippleRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleRelativeLayout(final Context context) {
        this(context, null);
    }

    public void setColors(final int activeColor, final int idleColor) {
        // Both ripples are set, since either may be the next one used.
        rippleA.setColors(activeColor, idleColor);
        rippleB.setColors(activeColor, idleColor);
    }

    public void showFull() {
        rippleA.showFull();
        rippleB.showFull();
    }

    public void setCouldRunUpAnim(boolean couldRunUpAnim) {
        rippleA.setCouldRunUpAnim(couldRunUpAnim);
        rippleB.setCouldRunUpAnim(couldRunUpAnim);
    }

    private void initRipples(final Context context) {
        rippleA = new RippleView(context);
        rippleB = new RippleView(context);

        rippleQueue.add(rippleA);
        rippleQueue.add(rippleB);
    }

    public void setActionListener(final ActionListener listener) {
        actionListener = listener;
        tapRunnable = new ActionRunnable(listener);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The first pointer's id; pointerX finds its current index again.
        final int pointerId = event.getPointerId(0);

        // getAction is not masked, so a second finger's down or up matches neither case and is
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event, pointerId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUp();
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private float pointerX(final MotionEvent event, final int id) {
        final int index = event.findPointerIndex(id);
        if (index < 0) {
            // Invalid pointer, return -1.
            return -1f;
        }
        return event.getX(index);
    }

    private void handleDown(final MotionEvent event, final int pointerId) {
        if (isClickable()) {
            final float x = pointerX(event, pointerId);
            // -1 marks an id with no pointer index, and nothing is reported then.
            if (x != -1f) {
                if (actionListener != null) {
                    actionListener.onPress();
                }

                if (tapRunnable != null) {
                    // tapRunnable calls onHold once the press has lasted 200 ms; handleUp cancels
                    // it, so a short press calls only onPress and onRelease.
                    ThreadUtils.runDelayed(tapRunnable, 200L);
                }

                // The measured width is passed as the limit the ripple may reach.
                startNewRipple(x, getMeasuredWidth());
            }
        }
    }

    private void handleUp() {
        // onRelease is sent on every up or cancel, even if no onPress came before it.
        if (actionListener != null) {
            actionListener.onRelease();
        }

        // Before any ripple has started, an up leaves the hold timer and fading alone.
        if (activeRipple != null) {
            if (tapRunnable != null) {
                ThreadUtils.removeCallbacks(tapRunnable);
            }
            activeRipple.restartFade();
        }
    }

    private void startNewRipple(final float x, final int max) {
        // Never null here: each poll is followed by an add, so the queue keeps two ripples.
        final RippleView nextRipple = rippleQueue.poll();

        // If the view is already in flight.
        if (indexOfChild(nextRipple) != -1) {
            // The ripple is removed before being re-added, so it moves back to the bottom layer.
            removeView(nextRipple);
        }

        attachRipple(nextRipple);
        // Stops the ripple's last run before it starts again from the new point.
        nextRipple.cancelAnimations();
        nextRipple.startRipple(x, max);
        rippleQueue.add(nextRipple);

        activeRipple = nextRipple;
    }

    private void attachRipple(final View view) {
        // This ripple should be on the bottom-most layer, unless one has
        // already been added there.
        final boolean shouldAddFirst = (getChildAt(0) instanceof RippleView);
        // With the other ripple already at index 0, the new one goes to index 1, above it but
        // still below the layout's own content.
        addView(view, shouldAddFirst ? 1 : 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
