/*
 * Records the touch samples of one gesture and derives an angular velocity around the center point
 * set with setCenter. addEvent clears the list on ACTION_DOWN, then appends every event stamped
 * with the wall-clock time of the call rather than the event's own time. computeVelocity or
 * computeVelocityClamped must run after events are added; they store the result, which
 * getAngularVelocity returns until the next computation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class GestureTracker {
    static class TouchPoint {
        PointF point;
        long time;

        public TouchPoint(PointF point, long time) {
            this.point = point;
            this.time = time;
        }
    }

    private final ArrayList<TouchPoint> touchPoints = new ArrayList<>();

    private float angularVelocity;
    /**
     * Stays at the origin until setCenter is called; all angles are measured around this point.
     */
    private PointF center = new PointF(0, 0);

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public void clear() {
        touchPoints.clear();
    }

    public void addEvent(MotionEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("event must not be null");
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts.
                clear();
                break;
            default:
                break;
        }
        touchPoints.add(new TouchPoint(new PointF(event.getX(), event.getY()), System
                .currentTimeMillis()));
    }

    /**
     * Returns the last computed angular velocity.
     *
     * @return the angular velocity
     */
    public float getAngularVelocity() {
        return angularVelocity;
    }

    public void computeVelocity(int units) {
        computeVelocityClamped(units, Float.MAX_VALUE);
    }

    public void computeVelocityClamped(int units, float val) {
        // The newest sample is the end point. An empty list makes get(-1) throw, so at least one
        // event must have been added first.
        TouchPoint end = touchPoints.get(touchPoints.size() - 1);
        for (int n = 0; n < touchPoints.size(); ++n) {
            final TouchPoint start = touchPoints.get(n);

            // Only start samples more than units/5 and at most units milliseconds older than the
            // end are used; with units 1000, that means 201 to 1000 ms.
            long duration = end.time - start.time;
            if (duration > units || duration <= units / 5) {
                // Only points inside the interval are used; points too close in time are skipped.
                continue;
            }

            double previousAngle = angleOf(center, new PointF(start.point.x, start.point.y));
            double currentAngle = angleOf(center, new PointF(end.point.x, end.point.y));

            // Example: moving from 6.2 to 0.1 rad gives -6.1, which becomes about 0.18 after
            // adding 2π, the short way across the seam.
            double angleDiff = currentAngle - previousAngle;
            // If we just crossed the Pi/-Pi boundary, pull it back.
            if (angleDiff > Math.PI) {
                angleDiff = angleDiff - 2 * Math.PI;
            } else if (angleDiff < -Math.PI) {
                angleDiff = Math.PI * 2 + angleDiff;
            }

            // The result is in radians per units milliseconds: 0.5 rad over 250 ms with units 1000
            // gives 2.0.
            double velocity = angleDiff / duration * units;
            // Each qualifying sample overwrites the result, so the last one in the window decides;
            // if none qualifies, the previous value stays.
            angularVelocity = (float) velocity;
            // val caps the result only from above; negative velocities pass through unchanged.
            angularVelocity = Math.min(angularVelocity, val);
        }
    }

    /**
     * Calculates the angle to the positive x axis formed by the line
     * segment between the center point and the given point.
     */
    public static double angleOf(PointF center, PointF cur) {
        final double pi = Math.PI;

        float dy = (cur.y - center.y);
        float dx = (cur.x - center.x);

        // A vertical segment would divide by zero. A point straight above the center on screen
        // gives π/2, and one straight below, or on the center itself, gives 3π/2.
        if (dx == 0) {
            if (dy < 0) {
                return pi / 2; // 90 degrees
            } else {
                return 3 * pi / 2; // 270 degrees
            }
        }

        // Screen y grows downward, so angles run counterclockwise on screen within [0, 2π). With
        // the center at (0,0), the point (1,-1) gives π/4 and (1,1) gives 7π/4.
        double retval = Math.atan(Math.abs(dy / dx));
        if (dy <= 0 && dx > 0) {
            retval += 0;
        } else if (dy <= 0 && dx < 0) {
            retval = pi - retval;
        } else if (dy > 0 && dx < 0) {
            retval += pi;
        } else if (dy > 0 && dx > 0) {
            retval = 2 * pi - retval;
        }
        return retval;
    }
}
