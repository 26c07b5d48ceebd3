/*
 * Fits a cubic spline through sample points and evaluates it at any x. setData copies the points,
 * then buildSystem fills a tridiagonal system for the second derivative at each knot, with the
 * slope held at zero at both ends. solveSystem solves that system into secondDerivs, which
 * interpolate reads together with xs, ys and intervals. setData must run before interpolate, and
 * every array is scratch state that each setData call overwrites.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.List;

public class CubicSplineInterpolator {

    private float[] xs, ys;

    private float[] zSolution;
    private float[][] matrix;
    private float[] diagonal;
    private float[] upperFactor;

    private float[] rhs;
    private float[] intervals;
    private float[] secondDerivs;

    private int segmentCount = 0;

    private int pointCount = 0;
    private int capacity = 0;

    public CubicSplineInterpolator(int pointCount) {
        this.pointCount = pointCount;
        ensureCapacity(this.pointCount);
    }

    /**
     * Reallocates only when count exceeds the current capacity, and old contents are discarded
     * rather than copied.
     */
    private void ensureCapacity(int count) {
        if (count > capacity) {
            xs = new float[count];
            ys = new float[count];
            intervals = new float[count];
            rhs = new float[count];
            secondDerivs = new float[count];

            // Allocated as count by count, but only the main diagonal and its two neighbours are
            // ever written or read.
            matrix = new float[count][count];
            diagonal = new float[count];
            upperFactor = new float[count];
            zSolution = new float[count];

            capacity = count;
        }
    }

    public void setData(final List<Float> xs, final List<Float> ys) {
        // setData never raises the count: it is capped by the constructor's value and by both list
        // sizes. At least two points with strictly increasing xs are needed, so that ys[1] exists
        // and no interval is zero.
        this.pointCount = Math.min(this.pointCount, Math.min(xs.size(), ys.size()));
        ensureCapacity(this.pointCount);

        segmentCount = this.pointCount - 1;

        for (int i = 0; i < this.pointCount; i++) {
            this.xs[i] = xs.get(i);
            this.ys[i] = ys.get(i);
        }

        buildSystem();
        solveSystem();
    }

    /**
     * Takes the first segment whose right knot is at or beyond x. An x below xs[0] is therefore
     * extrapolated from the first cubic, and an x past the last knot returns 0.
     */
    public float interpolate(final float x) {
        float result = 0;

        for (int i = 0; i < segmentCount; i++) {
            if (x <= xs[i + 1]) {
                final float h = intervals[i];
                final float a = xs[i + 1] - x;
                final float b = x - xs[i];

                // For the points (0,0), (1,1), (2,0) the second derivatives are 6, -6 and 6. At x
                // = 0.5 the four terms are 0.125, -0.125, -0.5 and 1, which gives 0.5.
                result = secondDerivs[i] * a * a * a / (6 * h)
                        + secondDerivs[i + 1] * b * b * b / (6 * h)
                        + a * (ys[i] - secondDerivs[i] * h * h / 6) / h
                        + b * (ys[i + 1] - secondDerivs[i + 1] * h * h / 6) / h;

                break;
            }
        }

        return result;
    }

    private void buildSystem() {
        for (int i = 0; i < segmentCount; i++)
            intervals[i] = xs[i + 1] - xs[i];

        matrix[0][0] = 2f;
        matrix[0][1] = 1f;

        // First row: 2*M0 + M1 = 6*((y1 - y0)/h0 - 0)/h0, where the 0 is the slope at xs[0]. The
        // last row mirrors it with a zero slope at the final knot.
        rhs[0] = 6f * ((ys[1] - ys[0]) / intervals[0] - 0f) / intervals[0];

        matrix[segmentCount][segmentCount - 1] = 1f;
        matrix[segmentCount][segmentCount] = 2f;

        rhs[segmentCount] = 6f * (0f - (ys[segmentCount] - ys[segmentCount - 1]) / intervals[segmentCount - 1]) / intervals[segmentCount - 1];

        for (int i = 1; i < segmentCount; i++) {
            matrix[i][i] = 2f;
            // Each interior row weights its neighbours by h(i-1)/(h(i-1)+h(i)) and the complement,
            // so the two weights always sum to 1.
            matrix[i][i - 1] = intervals[i - 1] / (intervals[i - 1] + intervals[i]);
            matrix[i][i + 1] = 1 - matrix[i][i - 1];

            rhs[i] = 6 * ((ys[i + 1] - ys[i]) / intervals[i] - (ys[i] - ys[i - 1]) / intervals[i - 1]) / (intervals[i] + intervals[i - 1]);
        }
    }

    private void solveSystem() {

        diagonal[0] = matrix[0][0];
        zSolution[0] = rhs[0] / diagonal[0];
        // Forward elimination: upperFactor holds the superdiagonal of the upper factor, diagonal
        // holds each pivot, and zSolution holds the forward-substituted right side.
        for (int i = 1; i <= segmentCount; i++) {
            upperFactor[i - 1] = matrix[i - 1][i] / diagonal[i - 1];
            diagonal[i] = matrix[i][i] - matrix[i][i - 1] * upperFactor[i - 1];
            zSolution[i] = (rhs[i] - matrix[i][i - 1] * zSolution[i - 1]) / diagonal[i];
        }

        secondDerivs[segmentCount] = zSolution[segmentCount];
        // Back substitution starts from the last knot, so each secondDerivs[i] needs the value at
        // i+1 already computed.
        for (int i = segmentCount - 1; i >= 0; i--)
            secondDerivs[i] = zSolution[i] - upperFactor[i] * secondDerivs[i + 1];
    }

}
