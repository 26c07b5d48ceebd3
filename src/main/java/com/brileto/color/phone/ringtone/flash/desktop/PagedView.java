/*
 * Lays its children out side by side, each the pager's size, and scrolls between them by touch or
 * by snapToPage. onInterceptTouchEvent and onTouchEvent turn a horizontal drag past the touch slop
 * into scrolling; on release, distance or fling speed picks the target page and snapToPage starts
 * the Scroller. computeScroll moves the scroll position each frame and, once the Scroller stops,
 * makes nextPage the currentPage and calls the listener and the settle hooks. currentPage,
 * nextPage and the scroll x (page index times viewport width) are the state these share; the empty
 * hooks are for subclasses.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: its children are full-size pages laid side by side; a swipe or fling moves
 * to the next or previous page, which snaps into place.
 */
public class PagedView extends ViewGroup {

    /**
     * Marks nextPage as empty, meaning no snap is running; getNextPage then answers currentPage.
     */
    public static final int INVALID_PAGE = -1;
    /**
     * Length in ms of a snap when no duration is given.
     */
    private static final int SNAP_DURATION = 350;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Told when the pager settles on a page. */
    public interface PageSwitchListener {
        void onPageSwitch(View newPage, int newPageIndex);
    }

    /**
     * The settled page; when still, the scroll x is currentPage times the viewport width.
     */
    protected int currentPage;
    /**
     * Target of the running snap, set by snapToPage and turned into currentPage by computeScroll
     * when the Scroller ends.
     */
    protected int nextPage = INVALID_PAGE;
    protected int cellCountX;
    protected int cellCountY;
    protected int countX;
    protected int countY;
    protected int cellPadding;
    protected boolean hasPendingLayout;
    /** Part of a page width a drag must cover to move to the next page. */
    protected float pageSnapThreshold = 0.4f;
    protected View pageIndicator;
    protected View emptyView;

    protected Scroller scroller;
    /**
     * Obtained on the first touch event and recycled at the end of the gesture.
     */
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private float downY;
    /**
     * True while the finger moves the pages: set once the touch slop is passed, or at once when a
     * touch lands on a running snap.
     */
    private boolean dragging;
    private int touchSlop;
    private int minFlingVelocity;
    private boolean scrollEnabled = true;
    private PageSwitchListener pageSwitchListener;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Four times the system minimum, in px per second; a release faster than this changes page
        // whatever the distance.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        setHapticFeedbackEnabled(false);
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        pageSwitchListener = listener;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public View getCurrentPageView() {
        return getPageAt(currentPage);
    }

    public int getNextPage() {
        return nextPage != INVALID_PAGE ? nextPage : currentPage;
    }

    public int indexOfPage(View page) {
        return indexOfChild(page);
    }

    public int getViewportWidth() {
        return getMeasuredWidth();
    }

    public int getViewportHeight() {
        return getMeasuredHeight();
    }

    public int getViewportOffsetX() {
        return 0;
    }

    public int getViewportOffsetY() {
        return 0;
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    public boolean isEnableScroll() {
        return scrollEnabled;
    }

    public LayoutParams createPageLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Shows page at once, without animation. */
    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            currentPage = 0;
            return;
        }
        // Clamps to the existing pages, so setCurrentPage(9) with three pages shows page 2.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        nextPage = INVALID_PAGE;
        // Jumps to the page and tells the listener, even when the page did not change.
        scrollTo(currentPage * getViewportWidth(), 0);
        notifyPageSwitch();
        invalidate();
    }

    public void snapToPage(int page) {
        snapToPage(page, SNAP_DURATION);
    }

    public void snapToPage(int page, int duration) {
        if (getChildCount() == 0) {
            return;
        }
        // Out-of-range targets are clamped, so a snap past either end goes to the first or last
        // page.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        nextPage = page;
        // Distance still to scroll: viewport 1000, target 2 and scroll x 1450 give a delta of 550.
        int delta = page * getViewportWidth() - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // With no time, no distance or no measured width the move happens at once through
        // setCurrentPage, which also clears nextPage and notifies the listener.
        if (duration <= 0 || delta == 0 || getViewportWidth() == 0) {
            setCurrentPage(page);
            return;
        }
        // Only starts the Scroller; computeScroll moves the pages frame by frame.
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    public void snapToPageAndRun(int page, int duration, final Runnable r) {
        snapToPage(page, duration);
        if (r != null) {
            // r is timed by duration alone, not by the Scroller's end.
            postDelayed(r, Math.max(0, duration));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            // At least 1, so nothing divides by zero before layout.
            int w = Math.max(1, getWidth());
            // Width 1000 and scroll x 1450 give page 1 with offset 0.45.
            onPageScrolled(getScrollX() / w, (getScrollX() % w) / (float) w);
        } else if (nextPage != INVALID_PAGE) {
            // Clamped again because pages can be removed while the snap runs; the listener,
            // onPageSettled and onPageEndTransition then follow in that order.
            currentPage = Math.max(0, Math.min(nextPage, getChildCount() - 1));
            nextPage = INVALID_PAGE;
            notifyPageSwitch();
            onPageSettled();
            onPageEndTransition();
        }
    }

    private int edgeGlowColor;

    /** The colour of the glow at an edge the pages cannot scroll past. */
    public void setEdgeGlowColor(int color) {
        edgeGlowColor = color;
    }

    public int getEdgeGlowColor() {
        return edgeGlowColor;
    }

    /** The pages moved: page is the left one shown, offset (0..1) how far the next one is in. */
    public void onPageScrolled(int page, float offset) {
    }

    /** A page change (snap) ended. */
    public void onPageEndTransition() {
    }

    /** Called when a snap ends on a page. */
    public void onPageSettled() {
    }

    /** A touch went down on the pager; event in the pager's coordinates. */
    public void onPageTouched(MotionEvent event) {
    }

    /** A touch went down on the pager at the given position (x, y). */
    public void onCellLayoutTouched(int[] touchedCellLayoutPosition) {
    }

    /** The user swiped right on the first page (towards a page left of it). */
    protected void onSwipeBeforeFirstPage() {
    }

    /** Called when a drag starts moving the pages. */
    public void onScrollStarted() {
    }

    private void notifyPageSwitch() {
        if (pageSwitchListener != null) {
            pageSwitchListener.onPageSwitch(getPageAt(currentPage), currentPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every page is measured exactly to the pager's size less its padding.
        int childW = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts i widths to the right, so with width 1080 page 2 begins at 2160 plus
            // the left padding.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // Realigns the scroll to currentPage only when no snap is running, so a layout in mid-snap
        // does not cut it short.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
        hasPendingLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, children get every touch.
        if (!scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A touch during a running snap is taken at once, so the user can catch the moving
                // pages.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture only for horizontal movement that passes the slop and beats
                // the vertical movement, leaving vertical gestures to the children.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    onScrollStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                onPageTouched(ev);
                onCellLayoutTouched(new int[] {(int) ev.getX(), (int) ev.getY()});
                // Stops the snap where it is and treats the touch as a drag from there.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                // Keeping the down event makes the later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Unlike onInterceptTouchEvent there is no vertical check here: any movement past
                // the slop drags.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    onScrollStarted();
                }
                if (dragging) {
                    // A finger moving left gives a positive dx, which scrolls toward the next
                    // page.
                    int dx = (int) (lastX - ev.getX());
                    // Scroll x stays between 0 and (pages - 1) widths, so the pages never move
                    // past either end.
                    int max = Math.max(0, (getChildCount() - 1) * getViewportWidth());
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int width = Math.max(1, getViewportWidth());
                    // Fraction of a page dragged away from currentPage: width 1000, page 1 and
                    // scroll x 1450 give 0.45, past the 0.4 threshold, so the target becomes 2.
                    float moved = (getScrollX() - currentPage * width) / (float) width;
                    int target = currentPage;
                    // The next-page test runs first, so a fast left fling (negative vx) or a drag
                    // over the threshold wins over any backward signal.
                    if (vx < -minFlingVelocity || moved > pageSnapThreshold) {
                        target = currentPage + 1;
                    } else if (vx > minFlingVelocity || moved < -pageSnapThreshold) {
                        target = currentPage - 1;
                    }
                    // A target of -1 means a swipe back from the first page; the hook runs and
                    // snapToPage then clamps to page 0.
                    if (target < 0) {
                        onSwipeBeforeFirstPage();
                    }
                    snapToPage(target);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached from ACTION_UP too; a release without a drag ends here with no snap.
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // A cancelled gesture returns to the current page.
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    snapToPage(currentPage);
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(ev);
    }
}
