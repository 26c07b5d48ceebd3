/*
 * A FrameLayout that lets the user drag its second child sideways to reveal its first child
 * beneath it, using ViewDragHelper. Touch events go from onInterceptTouchEvent and onTouchEvent
 * into the drag helper. The helper's callback limits the front view to a range as wide as the back
 * view and, on release, settles it open or closed, with computeScroll driving that animation. Each
 * position change recomputes the Status from the front view's left edge and notifies the listener.
 * For right-to-left layouts the front view slides right instead of left.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils4;
import android.support.v4.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {


    /**
     * DRAGGING covers every front offset strictly between the closed and fully open positions.
     */
    public enum Status {CLOSE, OPEN, DRAGGING}


    private Status status = Status.CLOSE;

    private OnSwipeChangeListener listener;


    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public OnSwipeChangeListener getOnSwipeChangeListener() {
        return listener;
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.listener = listener;
    }


    private int width;
    private int height;
    protected View backView;
    protected View frontView;
    /**
     * Defaults to false, and until setDragEnabled(true) is called clampViewPositionHorizontal pins
     * every captured view at left 0.
     */
    private boolean dragEnabled;

    /**
     * Set from the back view's measured width in onSizeChanged; it is both the drag limit and the
     * open offset.
     */
    private int dragRange;

    /**
     * Is direction of the layout RTL.
     */
    private boolean isRtl = DisplayUtils.isRtl();

    /**
     * DragHelper callback.
     */
    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View view, int i) {
            // Only the front view can be captured, so touches that land on the back view never
            // start a drag.
            return view == frontView;
        }


        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!dragEnabled)
                return 0;

            if (child == frontView) {
                if (isRtl) {
                    return Math.max(0, Math.min(left, dragRange)); // 0 ~ dragRange
                } else {
                    // Example with dragRange 200: a requested left of -250 becomes -200, and a
                    // requested left of 30 becomes 0.
                    return Math.max(-dragRange, Math.min(left, 0)); // -dragRange ~ 0
                }
            } else if (child == backView) {
                return 0;
            }
            return left;
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Runs for every step of both finger drags and settle animations, so listeners see
            // each intermediate position.
            updateStatus();

            invalidate();
        }

        /**
         * Settles the front view open or closed depending on velocity and position.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Stays false for any velocity that no branch below handles, which means a
            // right-to-left fling with negative velocity closes the layout.
            boolean settleToOpen = false;
            if (isRtl) {
                // to right
                if (xvel > 0) {
                    settleToOpen = true;
                } else if (xvel == 0) {
                    float oldLeft = frontView.getLeft();
                    float newLeft = oldLeft;
                    float offset = newLeft / (float) (dragRange);
                    settleToOpen = offset > 0.5f;
                }
            } else {
                // to right
                if (xvel > 0) {
                    settleToOpen = false;
                }
                // to left
                else if (xvel < 0) {
                    settleToOpen = true;
                }
                // not moved
                else {
                    float oldLeft = frontView.getLeft();
                    float newLeft = oldLeft;
                    float offset = newLeft / (float) (-dragRange);
                    // Example with dragRange 200 and left -120: the offset is 0.6, which is over
                    // half, so the layout opens.
                    settleToOpen = offset > 0.5f;
                }
            }

            if (settleToOpen) {
                open();
            } else {
                close();
            }
        }
    };

    /**
     * Drag helper instance.
     */
    private ViewDragHelper dragHelper = ViewDragHelper.create(this, dragCallback);


    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass puts the children back in the closed position after the FrameLayout
        // places them.
        layoutViews(false);
    }

    /**
     * Update status if there's change.
     */
    protected void updateStatus() {
        // The status is stored even when no listener is set. onSwipeChanged fires on every call,
        // but the open, close and start callbacks fire only when the status actually changes; for
        // example, leaving CLOSE for DRAGGING reports onStartOpening.
        Status lastStatus = status;
        status = computeStatus();
        if (listener == null)
            return;

        listener.onSwipeChanged(SwipeRevealLayout.this);

        if (lastStatus != status) {
            if (status == Status.CLOSE) {
                listener.onClosed(SwipeRevealLayout.this);
            } else if (status == Status.OPEN) {
                listener.onOpened(SwipeRevealLayout.this);
            } else if (status == Status.DRAGGING) {
                if (lastStatus == Status.CLOSE) {
                    listener.onStartOpening(SwipeRevealLayout.this);
                } else if (lastStatus == Status.OPEN) {
                    listener.onStartClosing(SwipeRevealLayout.this);
                }
            }
        }
    }

    /**
     * Compute each status.
     *
     * @return current status
     */
    private Status computeStatus() {
        int left = frontView.getLeft();

        if (left == 0) {
            return Status.CLOSE;
        } else if (left == (isRtl ? dragRange : -dragRange)) {
            return Status.OPEN;
        } else {
            return Status.DRAGGING;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // continueSettling returns true while the slide is still running, so another frame is
        // requested and computeScroll runs again.
        if (dragHelper.continueSettling(true))
            ViewUtils4.postInvalidateOnAnimation(this);
    }


    public void close() {
        close(true);
    }

    public void close(boolean animation) {
        if (animation) {
            // smoothSlideViewTo returns false when the view is already at the target, and then no
            // redraw is scheduled.
            if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
                ViewUtils4.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        } else {
            layoutViews(false);
        }
    }

    public void open() {
        open(true);
    }

    public void open(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(frontView, isRtl ? dragRange : -dragRange, 0)) {
                ViewUtils4.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        } else {
            layoutViews(true);
        }
    }


    private void layoutViews(boolean open) {
        Rect rFront = getFrontRect(open);
        frontView.layout(rFront.left, rFront.top, rFront.right, rFront.bottom);

        Rect rBack = getBackRect(rFront);
        backView.layout(rBack.left, rBack.top, rBack.right, rBack.bottom);

        // Keeps the front view drawn above the back view after the children are placed.
        bringChildToFront(frontView);
    }

    private Rect getBackRect(Rect rFront) {
        Rect rBack;
        if (isRtl) {
            rBack = new Rect(rFront.left, 0, rFront.left + dragRange, height);
        } else {
            // Left-to-right example with width 1000 and dragRange 200, closed: the front is
            // 0..1000 and the back is 800..1000. The back lies under the front's trailing strip
            // and shows when the front slides to -200..800.
            rBack = new Rect(rFront.right - dragRange, 0, rFront.right, height);
        }
        return rBack;
    }

    private Rect getFrontRect(boolean open) {
        int left;
        if (open) {
            if (isRtl)
                left = dragRange;
            else
                left = -dragRange;
        } else {
            left = 0;
        }
        // The front keeps its measured width and height, shifted only horizontally.
        return new Rect(left, 0, left + width, height);
    }


    /**
     * Handle touch event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // call DragHelper to intercept touch event
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pass along touch event to DragHelper for processing
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always claims the event so the rest of the gesture keeps coming here. Exceptions from
        // the helper are printed, not thrown.
        return true;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes come from the children's measured sizes, not from w and h, so measurement must
        // already have run.
        height = frontView.getMeasuredHeight();
        width = frontView.getMeasuredWidth();
        dragRange = backView.getMeasuredWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child order matters: index 0 is the revealed view and index 1 is the draggable front.
        // The layout depends on both existing.
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }


    /**
     * Listener for monitoring events about swipe layout.
     */
    public interface OnSwipeChangeListener {
        public void onOpened(SwipeRevealLayout view);

        public void onClosed(SwipeRevealLayout view);

        /**
         * Called on every position change, unlike the other callbacks, which mark status
         * transitions only.
         */
        public void onSwipeChanged(SwipeRevealLayout view);

        public void onStartOpening(SwipeRevealLayout view);

        public void onStartClosing(SwipeRevealLayout view);
    }

}
