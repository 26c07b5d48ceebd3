/*
 * Runs a launcher drag session. Either startDrag leads into beginDrag, which builds the floating
 * AnimatedView and a DragState. onDragTouch and onTouchEvent then feed touch points, clamped to
 * the drag layer, into updateDrag. updateDrag moves the view, hit-tests the registered drop
 * targets, sends enter, over and exit callbacks, and arms edge scrolling by posting an
 * EdgeScroller. On ACTION_UP the item goes to the fling target after a fast upward fling, or
 * otherwise to the target under the finger. endDrag then removes the view and calls onDropFinished
 * on the DropListeners. A DragOptions defer condition can hold back the start: until it agrees,
 * listeners are not notified and targets get no onDragEnter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;
import com.brileto.color.phone.ringtone.flash.desktop.ShortcutsView;
import com.brileto.color.phone.ringtone.flash.desktop.dragdrop.DeleteDropTarget;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 管理拖拽事件
 */
public class DragController {

    private View boundsView;
    /**
     * With DRAG_HIDE_SOURCE, the first startDrag sets the source view to GONE once the drag has
     * begun. The view-and-point startDrag always passes DRAG_KEEP_SOURCE.
     */
    public static int DRAG_HIDE_SOURCE = 0;
    public static int DRAG_KEEP_SOURCE = 1;
    private View rootView;
    private DragOptions options;
    /**
     * Set when the finger enters an edge zone, and cleared by EdgeScroller.run or
     * cancelEdgeScroll. While it is set, checkEdgeScroll posts no further scroller.
     */
    boolean edgeScrollPending = false;
    Launcher launcher;
    DragScroller scrollListener;
    /**
     * A resource integer scaled by screen density, for example 250 at density 2 gives 500.
     * getFlingVelocity compares the vertical velocity against it.
     */
    protected int minFlingVelocity;
    private DragController2 flingTarget;
    /**
     * findDropTarget searches this list from the end, so where targets overlap the one added last
     * is chosen.
     */
    private ArrayList<DragController2> dropTargets = new ArrayList<>();
    /**
     * In right-to-left layouts the left and right edge zones swap scroll directions.
     */
    private final boolean flipEdges;
    private int edgeSize;

    private DragItemTracker dragTracker = new DragItemTracker();
    private ArrayList<DropListener> dragListeners = new ArrayList<>();
    private Handler handler;
    private Rect hitRect = new Rect();
    /**
     * Shared scratch array that startDrag, updateDrag, refreshDragTarget and dropOnTarget all
     * overwrite. flingDrag reads whatever the last findDropTarget hit left in it.
     */
    private final int[] location = new int[2];
    private IBinder windowToken;
    private DragObject dragSource;
    private Object dragInfo;
    private int dragType;
    private DragController2.DragState dragState;
    private boolean dragging;
    private DragController2 dropTarget;
    private boolean flingEnabled = true;
    private VelocityTracker velocityTracker;

    private EdgeScroller edgeScroller;
    /**
     * The last point given to updateDrag. refreshDragTarget and EdgeScroller re-run their checks
     * from it when the finger has not moved.
     */
    int[] lastPosition = new int[2];
    private InputMethodManager inputMethodManager;
    private boolean deferDrop;
    private int downX;
    private int downY;
    /**
     * -1 means no ACTION_UP has been seen since construction or since the last resetLastTouchUp.
     */
    long lastTouchUp = -1;
    /**
     * Path length in pixels since the last edge scroll, used by checkEdgeScroll to pick the delay.
     * Only EdgeScroller.run resets it.
     */
    int dragDistance = 0;

    /**
     * Returned by clampToVisible and overwritten on each call, so callers copy the two values out
     * at once.
     */
    private int[] clampedPosition = new int[2];

    private Rect visibleRect = new Rect();

    public static interface DropListener {

        void onDropCompleted(DragObject finalTarget, Object dragInfo, int flags);

        void onDropFinished();
    }

    public DragController(Launcher launcher) {
        edgeScroller = new EdgeScroller();
        Resources r = launcher.getResources();
        this.launcher = launcher;
        handler = new Handler();
        edgeSize = r.getDimensionPixelSize(R.dimen.j3);
        velocityTracker = VelocityTracker.obtain();
        float density = r.getDisplayMetrics().density;
        minFlingVelocity = (int) (r.getInteger(R.integer.w) * density);
        this.flipEdges = DisplayUtils.isRtl();
    }

    /**
     * Starts a drag.
     */
    public void startDrag(View v, Bitmap b, DragObject dragSource, Object dragInfo, Rect dragRegion,
                          int dragAction, float initialDragViewScale) {
        int[] loc = location;
        // Find the coordinates of the view in the drag layer
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        // Position of the drag region's corner within the drag layer.
        int screenX = loc[0] + dragRegion.left;
        int screenY = loc[1] + dragRegion.top;
        int left;
        int top;
        left = screenX;
        // Shifts the start by half the size the scale adds. For example, a 100-pixel-wide bitmap
        // at scale 1.2 adds 10 to left.
        left += (int) ((b.getWidth() * initialDragViewScale - b.getWidth()) / 2.0f);
        top = screenY;
        top += (int) ((b.getHeight() * initialDragViewScale - b.getHeight()) / 2.0f);
        beginDrag(b, left, top, dragSource, dragInfo, dragAction, null, null, initialDragViewScale,
                new DragOptions());
        // The source is hidden only after beginDrag has shown the drag view.
        if (dragAction == DRAG_HIDE_SOURCE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a drag of v (its tag is the item) from source: the drag view is a picture of v where
     * v is; touchPoint is the finger in v's coordinates.
     */
    public AnimatedView startDrag(View v, Point touchPoint, DragObject source, DragOptions options) {
        // Returns null without drawing anything while drags are disabled.
        if (!dragEnabled) {
            return null;
        }
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out still gets a 1x1
        // bitmap.
        int w = Math.max(1, v.getWidth());
        int h = Math.max(1, v.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int[] loc = location;
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        // Example: v at (200,300) sized 80x80, no down inside it, and touchPoint (90,10) give
        // downX 279 and downY 310. The x is clamped to the view's last column.
        if (touchPoint != null && touchPoint.x >= 0 && touchPoint.y >= 0
                && !(downX >= loc[0] && downX < loc[0] + w && downY >= loc[1] && downY < loc[1] + h)) {
            // No down was seen on v (a drag started from code): the finger is at touchPoint.
            downX = loc[0] + Math.min(touchPoint.x, w - 1);
            downY = loc[1] + Math.min(touchPoint.y, h - 1);
        }
        // The drag view starts exactly over v at scale 1, and the dragged item is v's tag.
        return beginDrag(b, loc[0], loc[1], source, v.getTag(), DRAG_KEEP_SOURCE, null, null, 1f,
                options == null ? new DragOptions() : options);
    }

    /** target stops being the target under the finger (it is closing). */
    public void clearDropTarget(DragController2 target) {
        if (dropTarget == target) {
            // onDragExit is sent only while a drag is live, but the reference is cleared either
            // way.
            if (dragState != null && dragging) {
                target.onDragExit(dragState);
            }
            dropTarget = null;
        }
    }

    public AnimatedView beginDrag(Bitmap b, int screenX, int screenY,
                                  DragObject dragSource, Object dragInfo, int dragAction, Point dragOffset,
                                  Rect dragRegion, float initialDragViewScale, DragOptions options) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

        dragTracker.track(dragInfo);
        this.dragSource = dragSource;
        this.dragInfo = dragInfo;
        this.dragType = dragAction;
        // The registration point is the finger's offset inside the bitmap, so the drag view stays
        // under the finger at the same offset. For example, a down at 250 with the bitmap at 200
        // gives 50. This relies on downX and downY having been set by the last ACTION_DOWN or by
        // the second startDrag.
        final int registrationX = downX - screenX;
        final int registrationY = downY - screenY;

        final int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        final int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;

        dragging = true;
        dragState = new DragController2.DragState();
        // Unlike the registration point, these offsets are measured from the drag region's corner
        // when a region is given.
        dragState.xOffset = downX - (screenX + dragRegionLeft);
        dragState.yOffset = downY - (screenY + dragRegionTop);
        dragState.dragSource = dragSource;
        dragState.dragInfo = dragInfo;

        dragState.dragView = new AnimatedView(launcher, b, registrationX, registrationY, 0, 0,
                b.getWidth(), b.getHeight(), initialDragViewScale);

        // Posit the drag region inside the drag view.
        if (dragOffset != null) {
            dragState.dragView.setDragVisualizeOffset(new Point(dragOffset));
        }

        if (dragRegion != null) {
            dragState.dragView.setDragRegion(new Rect(dragRegion));
        }

        this.options = options;
        // The condition is asked with distance 0. If it refuses, the drag stays deferred, and
        // updateDrag asks again with the distance from the down point.
        deferDrop = !this.options.deferCondition.shouldStartDrag(0.0);

        launcher.getDragLayer().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Start the drag

        final AnimatedView dragView = dragState.dragView;
        dragView.show(downX, downY);
        if (!deferDrop) {
            notifyDropListeners();
        } else {
            this.options.deferCondition.onDeferStart();
        }

        // One update at the down point sets the first drop target and lastPosition.
        updateDrag(downX, downY);
        return dragView;
    }

    private void notifyDropListeners() {
        // Each listener is called through onDropCompleted with the source, item and drag action
        // when the drag actually starts. Clearing deferDrop afterwards lets setDropTarget send
        // enter and exit calls.
        for (DropListener l : dragListeners) {
            l.onDropCompleted(dragSource, dragInfo, dragType);
        }

        options.deferCondition.onDragStart();
        deferDrop = false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        // Key events are claimed during any drag except one whose source is a ShortcutsView.
        return dragging && !isDraggingShortcut();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isDraggingShortcut() {
        return dragging && dragState != null && (dragState.dragSource instanceof ShortcutsView);
    }

    /**
     * Cancels a drag.
     */
    public void cancelDrag() {
        if (dragging) {
            if (dropTarget != null) {
                dropTarget.onDragExit(dragState);
            }
            // Clearing deferDragViewCleanup makes endDrag remove the view and notify listeners at
            // once. The source's onDrop gets a null target, no fling and not accepted.
            dragState.deferDragViewCleanup = false;
            dragState.cancelled = true;
            dragState.dragComplete = true;
            dragState.dragSource.onDrop(null, dragState, false, false);
        }
        // endDrag runs even when no drag is live, which still recycles the velocity tracker.
        endDrag();
    }

    public void cancelIfComponentRemoved(ArrayList<String> packages, HashSet<ComponentName> cnList) {
        if (dragState != null) {
            Object info = dragState.dragInfo;
            if (info instanceof ShortcutInfo2) {
                ShortcutInfo2 shortcutInfo = (ShortcutInfo2) info;
                // The package test sits inside the cnList loop, so it takes effect only when
                // cnList has at least one entry. The first match cancels the drag and returns.
                for (ComponentName cn : cnList) {
                    if (shortcutInfo.intent != null) {
                        ComponentName shortcutCn = shortcutInfo.intent.getComponent();
                        if (shortcutCn != null) {
                            boolean cancel = shortcutCn.equals(cn);
                            cancel
                                    = cancel
                                    || packages.contains(shortcutCn.getPackageName());
                            if (cancel) {
                                cancelDrag();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void endDrag() {
        if (dragging) {
            dragging = false;
            cancelEdgeScroll();
            boolean isDeferred = false;
            if (dragState.dragView != null) {
                // With deferred cleanup, removing the view and calling onDropFinished are left to
                // onDropAnimationEnd.
                isDeferred = dragState.deferDragViewCleanup;
                if (!isDeferred) {
                    dragState.dragView.remove();
                }
                dragState.dragView = null;
            }
            if (!isDeferred) {
                // Iterating over a copy lets a listener remove itself inside onDropFinished
                // without breaking the loop.
                List<DropListener> dragListenersCopy = new ArrayList<>(dragListeners);
                Iterator<DropListener> iter = dragListenersCopy.iterator();
                while (iter.hasNext()) {
                    iter.next().onDropFinished();
                }
            }
        }
        recycleVelocityTracker();
    }

    public void onDropAnimationEnd(AnimatedView dragView) {
        if (dragView != null) {
            dragView.remove();
        }

        // This class never sets dragState back to null, so this reads the last drag's state. It
        // throws if no drag has ever begun.
        if (dragState.deferDragViewCleanup) {
            List<DropListener> dragListenersCopy = new ArrayList<>(dragListeners);
            Iterator<DropListener> iter = dragListenersCopy.iterator();
            while (iter.hasNext()) {
                iter.next().onDropFinished();
            }
        }
    }

    public void endDropAnimation(DragController2.DragState d) {
        d.dragSource.onDragEnd();
    }

    private int[] clampToVisible(float x, float y) {
        DragLayer layer = launcher.getDragLayer();
        layer.getLocalVisibleRect(visibleRect);
        // Keeps the point inside the visible rect. For example, with right at 1080 an x of 1200
        // becomes 1079, and -5 becomes the left edge 0.
        clampedPosition[0] = (int) Math.max(visibleRect.left, Math.min(x, visibleRect.right - 1));
        clampedPosition[1] = (int) Math.max(visibleRect.top, Math.min(y, visibleRect.bottom - 1));
        return clampedPosition;
    }

    public long getTouchTime() {
        // While dragging this is the current uptime; otherwise it is the time of the last
        // ACTION_UP, or -1.
        return dragging ? SystemClock.uptimeMillis() : lastTouchUp;
    }

    public void resetLastTouchUp() {
        lastTouchUp = -1;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes into the velocity tracker so that an ACTION_UP can measure a fling.
        addMovement(ev);
        int action = ev.getAction();
        int[] clampedPos = clampToVisible(ev.getX(), ev.getY());
        int clampedX = clampedPos[0];
        int clampedY = clampedPos[1];
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // beginDrag later uses this down point for the registration point and the offsets.
                downX = clampedX;
                downY = clampedY;
                dropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchUp = SystemClock.uptimeMillis();
                if (dragging) {
                    PointF vec = getFlingVelocity(dragState.dragSource);
                    // A fling is used only when DeleteDropTarget.willAcceptDrop accepts the item;
                    // otherwise the item is dropped where the finger is.
                    if (!DeleteDropTarget.willAcceptDrop(dragState.dragInfo)) {
                        vec = null;
                    }
                    if (vec != null) {
                        flingDrag(clampedX, clampedY,  vec);
                    } else {
                        dropOnTarget(clampedX, clampedY);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }

        // After ACTION_UP or ACTION_CANCEL, endDrag has cleared dragging, so this returns false.
        return dragging;
    }

    public void setRootView(View v) {
        rootView = v;
    }

    public boolean handleUnhandledMove(View v, int direction) {
        if (rootView != null) {
            return rootView.dispatchUnhandledMove(v, direction);
        }
        return false;
    }

    private void cancelEdgeScroll() {
        handler.removeCallbacks(edgeScroller);

        // Resets the direction to 1. scrollListener must be set whenever an edge scroll was
        // pending.
        if (edgeScrollPending) {
            edgeScrollPending = false;
            edgeScroller.setDirection(1);
            scrollListener.onExitScrollArea(dragState);
            launcher.getDragLayer().hideScrollHint();
        }
    }

    private void updateDrag(int x, int y) {
        final AnimatedView dragView = dragState.dragView;
        dragView.move(x, y);

        int[] coordinates = location;
        // Drop on someone?
        DragController2 dropTarget = findDropTarget(x, y, coordinates);
        // After findDropTarget these coordinates are in the target's own space. On a miss they
        // keep whatever earlier values were there.
        dragState.x = coordinates[0];
        dragState.y = coordinates[1];
        setDropTarget(dropTarget);

        // Check drag move distance
        dragDistance += Math.hypot((lastPosition[0] - x), (lastPosition[1] - y));
        lastPosition[0] = x;
        lastPosition[1] = y;

        // Check edge scroll
        checkEdgeScroll(x, y);

        // While deferred, setDropTarget sends no onDragEnter. So once the condition accepts the
        // distance from the down point, the current target gets its onDragEnter here.
        if (deferDrop) {
            if (options.deferCondition.shouldStartDrag(Math.hypot(x - downX, y - downY))) {
                if (dropTarget != null) {
                    dropTarget.onDragEnter(dragState);
                }
                notifyDropListeners();
            }
        }
    }

    public void refreshDragTarget() {
        int[] coordinates = location;
        // Drop on someone?
        DragController2 dropTarget = findDropTarget(lastPosition[0], lastPosition[1], coordinates);
        dragState.x = coordinates[0];
        dragState.y = coordinates[1];
        setDropTarget(dropTarget);
    }

    public void setDropTarget(DragController2 newDropTarget) {
        if (dragState == null) {
            // No drag yet: the target is only remembered.
            dropTarget = newDropTarget;
            return;
        }
        if (newDropTarget != null) {
            // Enter and exit are sent only when the target changes and the drag is not deferred.
            // onDragOver goes to the current target on every update.
            if (dropTarget != newDropTarget && !deferDrop) {
                if (dropTarget != null) {
                    dropTarget.onDragExit(dragState);
                }
                newDropTarget.onDragEnter(dragState);
            }
            newDropTarget.onDragOver(dragState);
        } else {
            if (dropTarget != null) {
                dropTarget.onDragExit(dragState);
            }
        }
        dropTarget = newDropTarget;
    }

    private void checkEdgeScroll(int x, int y) {
        if (!locked && launcher.getWorkspace().isEdgeScrollEnabled()) {
            // A path shorter than the window touch slop waits 690 ms, and a longer one 250 ms. A
            // longer path waits 850 ms if a ShortcutsView drag closed less than a second ago.
            int slop = ViewConfiguration.get(launcher).getScaledWindowTouchSlop();
            boolean scrollQuickly = dragDistance < slop;
            int delay = scrollQuickly ? 690 : 250;
            if (isRecentDragClose() && !scrollQuickly) {
                delay += 600;
            }
            DragLayer dl = launcher.getDragLayer();
            // The left edge uses scrollDir2 and the right edge uses scrollDir1. Without RTL, the
            // left edge scrolls with direction 0, which is scrollLeft.
            int scrollDir1 = flipEdges ? 0 : 1;
            int scrollDir2 = flipEdges ? 1 : 0;
            if (x < edgeSize) {
                if (!edgeScrollPending) {
                    edgeScrollPending = true;
                    // If the listener declines, edgeScrollPending stays true. Nothing more is
                    // posted until the finger leaves the zone and cancelEdgeScroll clears the
                    // flag.
                    if (scrollListener.onEnterScrollArea(dragState, x, y, scrollDir2)) {
                        dl.showScrollHint(scrollDir2);
                        edgeScroller.setDirection(scrollDir2);
                        handler.postDelayed(edgeScroller, delay);
                    }
                }
            } else if (x > boundsView.getWidth() - edgeSize) {
                if (!edgeScrollPending) {
                    edgeScrollPending = true;
                    if (scrollListener.onEnterScrollArea(dragState, x, y, scrollDir1)) {
                        dl.showScrollHint(scrollDir1);
                        edgeScroller.setDirection(scrollDir1);
                        handler.postDelayed(edgeScroller, delay);
                    }
                }
            } else {
                cancelEdgeScroll();
            }
        }
    }

    private boolean isRecentDragClose() {
        // True when a ShortcutsView drag closed within the last 1000 ms.
        return SystemClock.uptimeMillis() - ShortcutsView.getLastDragCloseTime() < 1000;
    }

    public boolean onDragTouch(MotionEvent ev) {
        if (dragging) {
            if (dragState != null) {
                if (dragState.dragSource != null && (dragState.dragSource instanceof SharedFolder)) {
                    if (((SharedFolder) dragState.dragSource).getCurrentPageFolderInfo() == null) {
                        // 桌面 Folder 拖动时当前页文件夹信息为空，直接取消拖动事件
                        cancelDrag();
                        launcher.getWorkspace().resetDragState();
                        return true;
                    }
                }
            }

            addMovement(ev);
            int action = ev.getAction();
            int[] clampedPos = clampToVisible(ev.getX(), ev.getY());
            int clampedX = clampedPos[0];
            int clampedY = clampedPos[1];
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    // Remember where the motion event started
                    downX = clampedX;
                    downY = clampedY;

                    // Unless locked or edge scrolling is off, a down in an edge zone posts the
                    // scroller after a fixed 250 ms without
                    // asking onEnterScrollArea; checkEdgeScroll then sees the pending flag and
                    // posts nothing more.
                    if (!locked && launcher.getWorkspace().isEdgeScrollEnabled()
                            && ((clampedX < edgeSize) ||
                            (clampedX > boundsView.getWidth() - edgeSize))) {
                        edgeScrollPending = true;
                        handler.postDelayed(edgeScroller, 250);
                    } else {
                        edgeScrollPending = false;
                    }
                    updateDrag(clampedX, clampedY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    updateDrag(clampedX, clampedY);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(edgeScroller);
                    cancelDrag();
                    break;

                case MotionEvent.ACTION_UP:
                    // Ensure that we've processed a move event at the current pointer location.
                    updateDrag(clampedX, clampedY);

                    // Drops any posted edge scroll before the item is dropped.
                    handler.removeCallbacks(edgeScroller);
                    if (dragging) {
                        PointF vec = getFlingVelocity(dragState.dragSource);
                        if (!DeleteDropTarget.willAcceptDrop(dragState.dragInfo)) {
                            vec = null;
                        }
                        if (vec != null) {
                            flingDrag(clampedX, clampedY, vec);
                        } else {
                            dropOnTarget(clampedX, clampedY);
                        }
                    }

                    endDrag();
                    break;
            }
            // Every event is consumed while a drag is live; false means no drag was running.
            return true;
        }

        return false;
    }

    private PointF getFlingVelocity(DragObject dragObject) {

        PointF vel = null;
        if (flingEnabled && flingTarget != null && dragObject.supportsFling()) {
            final ViewConfiguration config = ViewConfiguration.get(launcher);
            // Velocities are in pixels per second, capped at the system maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000,
                    config.getScaledMaximumFlingVelocity());

            // Only a vertical velocity below minFlingVelocity goes on to the angle test.
            if (velocityTracker.getYVelocity() < minFlingVelocity) {
                PointF flingVec = new PointF(velocityTracker.getXVelocity(),
                        velocityTracker.getYVelocity());

                PointF upVec = new PointF(0,-1);
                // Angle between the fling direction and straight up
                float dot = flingVec.x * upVec.x + flingVec.y * upVec.y;
                float length = flingVec.length();
                // The fling must point within 35 degrees of straight up. For example, (-500,-1000)
                // gives a cosine of 0.894, about 26.6 degrees, and is accepted; (-1000,-500) gives
                // about 63.4 degrees and is rejected.
                float theta = (float) Math.acos(dot / (upVec.length() * length));
                if (theta <= Math.toRadians(35)) {
                    vel = flingVec;
                }
            }
        }
        return vel;
    }

    private void flingDrag(float x, float y, PointF vec) {
        int[] coordInfo = location;
        // Uses location as left by the last findDropTarget, not the release point.
        dragState.x = coordInfo[0];
        dragState.y = coordInfo[1];
        if (dropTarget != null && flingTarget != dropTarget) {
            dropTarget.onDragExit(dragState);
        }
        // The fling target gets a paired enter and exit with dragComplete already set.
        // onFlingToDelete runs only if acceptDrop agrees, and the source's onDrop is told it was a
        // fling either way.
        flingTarget.onDragEnter(dragState);
        dragState.dragComplete = true;
        flingTarget.onDragExit(dragState);
        boolean accepted = false;
        if (flingTarget.acceptDrop(dragState)) {
            flingTarget.onFlingToDelete(dragState, vec);
            accepted = true;
        }
        dragState.dragSource.onDrop((View) flingTarget, dragState, true, accepted);
    }

    private void dropOnTarget(float x, float y) {
        boolean accepted = false;

        int[] coordInfo = location;
        // Hit-tests again at the release point instead of using the stored dropTarget.
        DragController2 dropTarget = findDropTarget((int) x, (int) y, coordInfo);
        dragState.x = coordInfo[0];
        dragState.y = coordInfo[1];
        if (dropTarget != null) {
            // dragComplete is set before onDragExit, so the target can tell a drop from the finger
            // moving away.
            dragState.dragComplete = true;
            dropTarget.onDragExit(dragState);
            if (dropTarget.acceptDrop(dragState)) {
                // Scrolling of the launcher's scrollable view is switched off before the target's
                // onDrop runs.
                if (launcher.getScrollableView().isEnableScroll()) {
                    launcher.getScrollableView().setEnableScroll(false);
                }
                dropTarget.onDrop(dragState);
                accepted = true;
            }
        }
        // The source is always told, with a null target when nothing was hit.
        dragState.dragSource.onDrop((View) dropTarget, dragState, false, accepted);

        // If the drag never passed the defer condition, the condition is told that the drop
        // happened while deferred.
        if (deferDrop) {
            options.deferCondition.onDeferredDrop();
        }
    }

    private DragController2 findDropTarget(int x, int y, int[] dropCoordinates) {
        final Rect r = hitRect;
        final ArrayList<DragController2> dropTargets = this.dropTargets;

        for (int i=dropTargets.size()-1; i>=0; i--) {
            DragController2 target = dropTargets.get(i);
            if (!target.isDropEnabled()) continue;
            target.getDropRect(r);
            // dragState.x and dragState.y hold the raw point for each target tested.
            dragState.x = x;
            dragState.y = y;
            if (r.contains(x, y)) {
                dropCoordinates[0] = x;
                dropCoordinates[1] = y;
                // On a hit the point is mapped into the target view's coordinates. On a miss
                // dropCoordinates is left unchanged.
                launcher.getDragLayer().mapToDescendant((View) target, dropCoordinates);
                return target;
            }
        }
        return null;
    }

    public void setScrollListener(DragScroller l) {
        scrollListener = l;
    }

    class EdgeScroller implements Runnable {
        private int direction;

        void setDirection(int direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // Does nothing when no scroll listener is set.
            if (scrollListener != null) {
                if (direction == 0) {
                    scrollListener.scrollLeft();
                } else {
                    scrollListener.scrollRight();
                }
                edgeScrollPending = false;
                // Resetting dragDistance makes the next checkEdgeScroll choose the 690 ms delay.
                dragDistance = 0;
                scrollListener.onExitScrollArea(dragState);
                launcher.getDragLayer().hideScrollHint();
                if (isDragging()) {
                    // Checking again at the last position keeps scrolling page by page while the
                    // finger rests in the edge zone.
                    checkEdgeScroll(lastPosition[0], lastPosition[1]);
                }
            }
        }
    }

    public void setWindowToken(IBinder token) {
        windowToken = token;
    }

    public void addDropListener(DropListener l) {
        dragListeners.add(l);
    }

    public void removeDropListener(DropListener l) {
        dragListeners.remove(l);
    }

    public void addDropTarget(DragController2 target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DragController2 target) {
        dropTargets.remove(target);
    }

    public void setFlingTarget(DragController2 target) {
        flingTarget = target;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    private void addMovement(MotionEvent event) {
        // The tracker is recycled at the end of each drag, so it is obtained again on the next
        // event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** While locked the pages do not scroll at the screen edges (a drag from a menu panel). */
    private boolean locked;
    private boolean dragEnabled = true;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether long presses may start drags (startDrag does nothing while off). */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setBoundsView(View v) {
        boundsView = v;
    }
}
