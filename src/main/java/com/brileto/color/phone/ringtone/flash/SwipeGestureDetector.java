/*
 * Counts vertical swipes by one or two fingers and lets subclasses pick the direction through
 * computeDelta and the result through dispatchSwipe. The start Y of each pointer is stored when it
 * goes down. When a pointer lifts, a swipe counts if its delta beats the slop. A two-finger
 * gesture is dropped, by returning 0, when the finger spread at a lift differs from the spread at
 * the second finger's arrival by more than spanThreshold.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.MotionEvent;

public abstract class SwipeGestureDetector extends GestureHandler {
    private final int spanThreshold;
    private final int touchSlop;
    protected int swipeCount;

    protected abstract float computeDelta(float currentPos, float startPos);

    protected abstract void dispatchSwipe();

    private float initialSpan = -1.0f;
    private SparseArray<Float> pointerStartY = new SparseArray<>(2);

    public SwipeGestureDetector(Activity caller, Listener listener) {
        super(caller, listener);
        Point size = ViewUtils.getScreenSize(caller);
        // Both limits scale with the screen. On 1080 by 1920, touchSlop is (int) 345.6 = 345 and
        // spanThreshold is (int) 140.4 = 140.
        this.touchSlop = (int) (((float) size.y) * 0.18f);
        this.spanThreshold = (int) (((float) size.x) * 0.13f);
    }

    @Override
    public void reset() {
        this.swipeCount = 0;
        this.pointerStartY.clear();
        this.initialSpan = -1.0f;
    }

    @Override
    public int interceptTouchEvent(MotionEvent ev) {
        switch (TapDetector.classify(ev)) {
            case 0:
                // Each new gesture clears the count, stored starts and span before pointer 0's
                // start is recorded.
                reset();
                trackPointer(0, 0, ev.getY());
                break;
            case 1:
                trackPointer(ev.getPointerId(0), 1, ev.getY());
                // Runs after the last lift has been counted, so subclasses see the final
                // swipeCount.
                dispatchSwipe();
                break;
            case 5:
                // The second finger's start is always stored under id 1, whatever its real pointer
                // id.
                trackPointer(1, 0, ev.getY(ev.getActionIndex()));
                this.initialSpan = getSpan(ev);
                break;
            case 6:
                trackPointer(ev.getPointerId(ev.getActionIndex()), 1, ev.getY(ev.getActionIndex()));
                // The lift is counted before the span check. Returning 0 only reports the drop and
                // does not undo the count.
                if (Math.abs(this.initialSpan - getSpan(ev)) > ((float) this.spanThreshold)) {
                    return 0;
                }
                break;
        }
        return 23;
    }

    // type 0 records a pointer's start Y; type 1 counts a swipe if it moved past the slop.
    private void trackPointer(int touchId, int type, float lastY) {
        switch (type) {
            case 0:
                this.pointerStartY.put(touchId, lastY);
                return;
            case 1:
                Float startY = this.pointerStartY.get(touchId);
                // A pointer with no stored start is measured from pointer 0's start instead. If
                // that is also missing, nothing is counted.
                if (startY == null) {
                    startY = this.pointerStartY.get(0);
                }
                // For example, with a start of 1500 and a last Y of 1000, a start-minus-current
                // delta of 500 exceeds a slop of 345 and counts one swipe.
                if (startY != null && computeDelta(lastY, startY.floatValue()) > ((float) this.touchSlop)) {
                    this.swipeCount++;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private float getSpan(MotionEvent ev) {
        // Straight-line distance between the first two pointers, so an event needs at least two. A
        // dx of 300 and a dy of 400 give 500.
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }
}
