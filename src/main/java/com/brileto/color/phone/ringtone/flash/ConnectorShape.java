/*
 * Models two circles and fills an android.graphics.Path with a connector shape joining them. Each
 * Point holds a centre and a radius. buildConnectorPath finds the angle of the line between the
 * centres and offsets each centre by its radius at right angles to that line. It then joins the
 * four edge points with two quadratic curves that both bend toward the midpoint, so the shape
 * narrows between the circles. The path passed in is reset on each call, so one Path object can be
 * reused.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Path;

public class ConnectorShape {
    private Point start, end;
    private int index;

    public ConnectorShape(Point start, Point end, int index) {
        this.start = start;
        this.end = end;
        this.index = index;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    /**
     * Builds a connector path between the start and end points.
     *
     * @param path the path to fill
     */
    public void buildConnectorPath(Path path) {

        // We have two points and we need to make a connector
        // path to both

        float y2 = end.getY();
        float y1 = start.getY();

        float x2 = end.getX();
        float x1 = start.getX();
        // Angle of the centre line. When x1 equals x2, the float division gives an infinite slope
        // and atan returns plus or minus pi/2, so a vertical pair still gets a perpendicular
        // offset.
        double a = Math.atan((y2 - y1) / (x2 - x1));
        float h1 = (float) (start.getRadius() * Math.sin(a));
        float w1 = (float) (start.getRadius() * Math.cos(a));
        float h2 = (float) (end.getRadius() * Math.sin(a));
        float w2 = (float) (end.getRadius() * Math.cos(a));
        // Each edge point lies one radius from its centre, along (-sin a, cos a) or the opposite
        // direction, at right angles to the centre line. Example: start (0,0) with radius 10 and
        // end (100,0) with radius 5 give a = 0 and edge points (0,10), (0,-10), (100,5) and
        // (100,-5).
        float p0y0 = start.getX() - h1; // start left
        float p0y1 = start.getY() + w1;
        float p1y0 = start.getX() + h1 ; // start right
        float p1y1 = start.getY() - w1;
        float p2y0 = end.getX() - h2;   // end left
        float p2y1 = end.getY() + w2;
        float p3y0 = end.getX() + h2;   // end right
        float p3y1 = end.getY() - w2;

        // Both curves share the midpoint as their control point, here (50,0), which pulls the
        // sides inward into a waist.
        float ctrlX = (end.getX()  + start.getX()) / 2;
        float ctrlY = (end.getY() + start.getY())  / 2;
        path.reset();
        path.moveTo(p0y0, p0y1);
        path.quadTo(ctrlX, ctrlY, p2y0, p2y1);
        path.lineTo(p3y0, p3y1);
        path.quadTo(ctrlX, ctrlY, p1y0, p1y1);
        path.lineTo(p0y0, p0y1);
    }

    public enum PointType {
        CIRCLE, RECT, PLUS_SIGN
    }

    public static class Point {
        private float x, y, radius;
        private PointType type;

        Point(PointType type) {
            this.type = type;
        }

        public Point(PointType type, float x, float y, float radius) {
            this(type);
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }
        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }
}
