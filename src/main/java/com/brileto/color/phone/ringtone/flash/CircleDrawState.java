package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The burst that CircleView draws when the wind chime appears: twelve circles (six small, six
 * "bomb") fly out from the centre of a width x height box and fade, while the centre circle is
 * pressed in and released. The positions are kept here; {@link Phase} moves them.
 */
public class CircleDrawState {
    public float circle1X, circle1Y, circle2X, circle2Y, circle3X, circle3Y, circle4X, circle4Y;
    public float circle5X, circle5Y, circle6X, circle6Y, circle7X, circle7Y, circle8X, circle8Y;
    public float circle9X, circle9Y, circle10X, circle10Y, circle11X, circle11Y, circle12X, circle12Y;
    public float circle13X, circle13Y;
    public float smallRadius;
    public float mediumRadius;
    public float largeRadius;
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bombPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AnimatorSet animatorSet;
    public ValueAnimator expandAnimator;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;

    private final View view;
    private final float centerX;
    private final float centerY;
    private final float maxSmallRadius;
    private final float maxCenterRadius;

    public CircleDrawState(View view, float width, float height, float smallRadius, float centerRadius) {
        this.view = view;
        this.centerX = width / 2f;
        this.centerY = height / 2f;
        this.maxSmallRadius = smallRadius / 4f;
        this.maxCenterRadius = centerRadius / 2f;
        circlePaint.setColor(Color.WHITE);
        bombPaint.setColor(Color.WHITE);
        centerPaint.setColor(Color.WHITE);
        reset();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        centerPaint.setColor(color);
        view.invalidate();
    }

    public void setBombColor(int color) {
        bombPaint.setColor(color);
        view.invalidate();
    }

    /** Everything back in the centre, the outer circles gone. */
    void reset() {
        placeOuter(0f);
        smallRadius = 0f;
        mediumRadius = 0f;
        largeRadius = 0f;
        view.invalidate();
    }

    /** Puts circle i (0..11) at distance d from the centre, small ones between the bombs. */
    private void placeOuter(float distance) {
        float[] xy = new float[24];
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2 * i / 12;
            float d = i % 2 == 0 ? distance : distance * 0.75f;
            xy[i * 2] = centerX + (float) Math.cos(angle) * d;
            xy[i * 2 + 1] = centerY + (float) Math.sin(angle) * d;
        }
        circle1X = xy[0]; circle1Y = xy[1]; circle2X = xy[4]; circle2Y = xy[5];
        circle3X = xy[8]; circle3Y = xy[9]; circle4X = xy[12]; circle4Y = xy[13];
        circle5X = xy[16]; circle5Y = xy[17]; circle6X = xy[20]; circle6Y = xy[21];
        circle7X = xy[2]; circle7Y = xy[3]; circle8X = xy[6]; circle8Y = xy[7];
        circle9X = xy[10]; circle9Y = xy[11]; circle10X = xy[14]; circle10Y = xy[15];
        circle11X = xy[18]; circle11Y = xy[19]; circle12X = xy[22]; circle12Y = xy[23];
        circle13X = centerX;
        circle13Y = centerY;
    }

    /**
     * The listeners of the burst's animators: 1 expand (circles fly out and shrink), 2 expand end
     * (outer circles gone), 3 press (centre grows to 1.2x), 4 press end, 5 release (centre back to
     * its size), 6 release end, 7 the whole burst's end (all cleared).
     */
    public static class Phase extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        private final CircleDrawState s;
        private final int phase;

        public Phase(CircleDrawState s, int phase) {
            this.s = s;
            this.phase = phase;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = animation.getAnimatedFraction();
            if (phase == 1) {
                s.placeOuter(s.centerX * t);
                s.smallRadius = s.maxSmallRadius * (1f - t);
                s.mediumRadius = s.maxSmallRadius * 1.5f * (1f - t);
            } else if (phase == 3) {
                s.largeRadius = s.maxCenterRadius * (1f + 0.2f * t);
            } else if (phase == 5) {
                s.largeRadius = s.maxCenterRadius * (1.2f - 0.2f * t);
            }
            s.view.invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (phase == 2) {
                s.smallRadius = 0f;
                s.mediumRadius = 0f;
            } else if (phase == 7) {
                s.reset();
            }
            s.view.invalidate();
        }
    }
}
