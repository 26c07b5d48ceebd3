/*
 * Draws a circle that grows from a chosen center until it covers the whole screen, fading in as it
 * grows. The caller sets center, duration, interpolator, shader and listener through chained
 * setters, then calls start. A ValueAnimator drives the radius and alpha and invalidates the view
 * each frame. draw paints the circle with the latest values.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class CircularReveal {
    private View view;
    /**
     * Screen size rather than the view's size, so the reveal is sized to the full display.
     */
    private int width;
    private int height;
    private Paint paint;
    private int centerX;
    private int centerY;
    private long duration;
    private float radius;
    /**
     * Stays 0 until setCenter runs, so calling start first animates a circle that never grows.
     */
    private float maxRadius;
    private TimeInterpolator interpolator;
    private Animator.AnimatorListener listener;
    public CircularReveal(View v) {
        this.view = v;
        this.width = DisplayUtils.getScreenWidth(v.getContext());
        this.height = DisplayUtils.getScreenHeight(v.getContext());
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CircularReveal setShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    public CircularReveal setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
        // Recomputed here because it depends on the center, and the screen size is already fixed
        // by the constructor.
        this.maxRadius = computeMaxRadius();
        return this;
    }

    public CircularReveal setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CircularReveal setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public CircularReveal setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Runnable endAction) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(animation -> {
            // The animated fraction is used, not the interpolated value, so alpha and radius
            // follow elapsed time and the interpolator has no effect on them.
            float r = animation.getAnimatedFraction();
            // fully opaque after the first half of the animation
            int alpha = (int) (r * 2 * 255);

            if (alpha > 255) {
                alpha = 255;
            }

            paint.setAlpha(alpha);
            radius = radiusFor(r);
            // Requests a redraw so the view's drawing pass picks up the new radius and alpha.
            view.invalidate();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if(listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // endAction runs before the external listener's onAnimationEnd sees the end.
                if(endAction != null) {
                    endAction.run();
                }
                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if(listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * The farthest screen corner from the center, so the full-size circle covers every pixel. For
     * a 1080x1920 screen and a center of (0, 0), the bottom-right corner gives hypot(1080, 1920),
     * about 2203.
     */
    private float computeMaxRadius() {
        float topLeft = (float) Math.hypot(centerX - 0, centerY - 0);
        float topRight = (float) Math.hypot(centerX - width, centerY - 0);
        float bottomLeft = (float) Math.hypot(centerX - 0, centerY - height);
        float bottomRight = (float) Math.hypot(centerX - width, centerY - height);
        float maxTop = Math.max(topLeft, topRight);
        float maxBottom = Math.max(bottomLeft, bottomRight);
        return Math.max(maxTop, maxBottom);
    }

    private float radiusFor(float f) {
        return maxRadius * f;
    }

    /**
     * Uses whatever radius and alpha the last animation frame stored; before start the radius is
     * 0.
     */
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
