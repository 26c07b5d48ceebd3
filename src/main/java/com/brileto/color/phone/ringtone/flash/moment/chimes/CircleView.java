/*
 * Draws a burst of thirteen circles whose positions, radii and paints live in a CircleDrawState,
 * and builds the timed AnimatorSet that drives them. The draw state is created only by the
 * two-argument constructor. With the one-argument constructor, onDraw draws nothing and
 * getCircleAnimations returns null. The colour setters forward to the draw state when it exists
 * and otherwise store the value in the pending fields. The three ValueAnimators are created once,
 * cached on the draw state and reused, while the outer AnimatorSet is rebuilt on every request.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.AnimatorFactory;
import com.brileto.color.phone.ringtone.flash.CircleDrawState;
import com.brileto.color.phone.ringtone.flash.DensityUtils;

public class CircleView extends View {
    private CircleDrawState drawState;
    Integer pendingCircleColor;
    Integer pendingBombColor;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Four dp sizes, converted to pixels, are handed to the draw state, which decides their
        // roles.
        drawState = new CircleDrawState(this,
                DensityUtils.dp(70F),
                DensityUtils.dp(70F),
                DensityUtils.dp(14F),
                DensityUtils.dp(38F));
        if (pendingCircleColor != null) {
            drawState.setCircleColor(pendingCircleColor);
            pendingCircleColor = null;
        }
        if (pendingBombColor != null) {
            drawState.setBombColor(pendingBombColor);
            pendingBombColor = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawState != null) {
            CircleDrawState s = drawState;
            // Six small circles use circlePaint and six medium ones use bombPaint, then one large
            // circle uses centerPaint. They are drawn in that order, so the large circle is
            // painted over the others.
            canvas.drawCircle(s.circle1X, s.circle1Y, s.smallRadius, s.circlePaint);
            canvas.drawCircle(s.circle2X, s.circle2Y, s.smallRadius, s.circlePaint);
            canvas.drawCircle(s.circle3X, s.circle3Y, s.smallRadius, s.circlePaint);
            canvas.drawCircle(s.circle4X, s.circle4Y, s.smallRadius, s.circlePaint);
            canvas.drawCircle(s.circle5X, s.circle5Y, s.smallRadius, s.circlePaint);
            canvas.drawCircle(s.circle6X, s.circle6Y, s.smallRadius, s.circlePaint);

            canvas.drawCircle(s.circle7X, s.circle7Y, s.mediumRadius, s.bombPaint);
            canvas.drawCircle(s.circle8X, s.circle8Y, s.mediumRadius, s.bombPaint);
            canvas.drawCircle(s.circle9X, s.circle9Y, s.mediumRadius, s.bombPaint);
            canvas.drawCircle(s.circle10X, s.circle10Y, s.mediumRadius, s.bombPaint);
            canvas.drawCircle(s.circle11X, s.circle11Y, s.mediumRadius, s.bombPaint);
            canvas.drawCircle(s.circle12X, s.circle12Y, s.mediumRadius, s.bombPaint);

            canvas.drawCircle(s.circle13X, s.circle13Y, s.largeRadius, s.centerPaint);
        }
    }

    /**
     * 总时长保证是800ms以内
     */
    public AnimatorSet getCircleAnimations() {
        if (drawState == null) {
            return null;
        } else {
            CircleDrawState s = drawState;
            // A set still running from an earlier call is ended rather than cancelled, which jumps
            // its animators to their final values before they are reused below.
            if (s.animatorSet != null && s.animatorSet.isStarted()) {
                s.animatorSet.end();
            }
            s.animatorSet = new AnimatorSet();

            ValueAnimator expand;
            if (s.expandAnimator != null) {
                expand = s.expandAnimator;
            } else {
                // This animator is built only on the first call. Its Phase listeners are attached
                // once here, so reusing it later does not stack duplicate listeners.
                expand = AnimatorFactory.createFloatAnimator(0F, 1F);
                expand.setDuration(500L);
                expand.addUpdateListener(new CircleDrawState.Phase(s, 1));
                expand.addListener(new CircleDrawState.Phase(s, 2));
                s.expandAnimator = expand;
            }

            AnimatorSet flipping = new AnimatorSet();

            ValueAnimator press;
            if (s.pressAnimator != null) {
                press = s.pressAnimator;
            } else {
                press = AnimatorFactory.createFloatAnimator(0F, 1F);
                press.setDuration(100L);
                press.addUpdateListener(new CircleDrawState.Phase(s, 3));
                press.addListener(new CircleDrawState.Phase(s, 4));
                s.pressAnimator = press;
            }

            ValueAnimator release;
            if (s.releaseAnimator != null) {
                release = s.releaseAnimator;
            } else {
                release = AnimatorFactory.createFloatAnimator(0F, 1F);
                release.setDuration(200L);
                release.addUpdateListener(new CircleDrawState.Phase(s, 5));
                release.addListener(new CircleDrawState.Phase(s, 6));
                s.releaseAnimator = release;
            }

            flipping.playSequentially(press, release);

            // Timing: the press-release chain starts at 280 ms and takes 100 + 200 ms, ending at
            // 580 ms. Expand runs from 0 to 500 ms in parallel, so the whole set lasts 580 ms.
            flipping.setStartDelay(280L);

            s.animatorSet.playTogether(expand, flipping);
            // This listener goes onto a fresh set on each call, so it is never added twice to the
            // same set.
            s.animatorSet.addListener(new CircleDrawState.Phase(s, 7));

            return s.animatorSet;
        }
    }

    /**
     * Without a draw state, the colour is only stored in pendingCircleColor, and nothing is
     * redrawn.
     */
    void setCirclePaintColor(int color) {
        if (drawState != null) {
            drawState.setCircleColor(color);
        } else {
            pendingCircleColor = color;
        }
    }

    /**
     * Same rule as the circle colour: without a draw state, the value waits in pendingBombColor.
     */
    void setBombPaintColor(int color) {
        if (drawState != null) {
            drawState.setBombColor(color);
        } else {
            pendingBombColor = color;
        }
    }
}
