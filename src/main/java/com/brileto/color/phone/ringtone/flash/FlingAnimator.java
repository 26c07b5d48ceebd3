/*
 * Moves the drag layer's animated view after a fling along a constant-acceleration path, starting
 * from the dragged view's rect, while fading it out. The constructor converts velocity to px/ms,
 * measures the start rect, and calls computeDuration. That method solves for the flight time and
 * both accelerations. onAnimationUpdate compresses the path into the first switchFraction of the
 * animator, then holds the view at the end for 300 ms.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;

/**
 * Animates a dragged view after the user flings it.
 */
public class FlingAnimator implements ValueAnimator.AnimatorUpdateListener {

    protected final DragController2.DragState hostItem;
    protected final float velocityX;
    protected final float velocityY;
    protected float accelX;
    protected float accelY;
    protected final Rect targetRect;
    protected final Rect startRect;
    protected final DragLayer dragLayer;
    protected final int duration;
    protected final float switchFraction;
    protected final TimeInterpolator interpolator = new DecelerateInterpolator(0.75f);

    public FlingAnimator(DragController2.DragState hostItem, PointF velocity, Rect targetRect, DragLayer dragLayer) {
        this.hostItem = hostItem;
        // Velocities are divided by 1000 to get px/ms, because the duration, t and the
        // accelerations all use milliseconds.
        velocityX = velocity.x / 1000.0f;
        velocityY = velocity.y / 1000.0f;
        this.targetRect = targetRect;
        this.dragLayer = dragLayer;

        startRect = new Rect();
        dragLayer.getViewRect(hostItem.dragView, startRect);

        // Compensate the start rect for the view's scale.
        float scale = hostItem.dragView.getScaleX();
        // Both sides shift by the same amount, so the center is kept. With scale 1.5 and a width
        // of 200, extraX is 50 and the rect narrows by 50 on each side.
        float extraX = (scale - 1) * hostItem.dragView.getMeasuredWidth() / 2;
        float extraY = (scale - 1) * hostItem.dragView.getMeasuredHeight() / 2;
        startRect.left += extraX;
        startRect.right -= extraX;
        startRect.top += extraY;
        startRect.bottom -= extraY;

        duration = computeDuration();

        // With a duration of 1000, switchFraction is 1000/1300, about 0.77.
        switchFraction = (float) duration / (duration + 300);
    }

    protected int computeDuration() {
        // The duration is computed from the y position
        float totalDistance = -startRect.bottom;

        // t = (-v +\- sqrt(v^2 + 2ad)) / a
        float a = 0.5f;
        float b = velocityY;
        float c = -totalDistance;

        // This solves bottom + v*t + a*t*t/2 = 0, the time for the bottom edge to reach y = 0. For
        // example, with bottom 1000 and velocityY -2 the value of det is negative, so accelY =
        // 4/2000 = 0.002 and t = 2/0.002 = 1000 ms.
        float det = b * b + 2 * totalDistance * a;
        float discriminant;
        if (det >= 0) {
            accelY = a;
            discriminant = det;
        } else {
            // No real root: pick the acceleration that makes the discriminant zero.
            accelY = (b * b) / (2f * c);
            discriminant = 0;
        }

        double t = (-b - Math.sqrt(discriminant)) / accelY;

        // Distance in x = vt + 0.5at^2, solve for a:
        float distanceX = -startRect.exactCenterX() + targetRect.exactCenterX();
        // accelX is chosen so that, after t ms, the start center lands on the target rect's
        // center.
        accelX = (float) ((2 * (distanceX - velocityX * t)) / (t * t));

        return (int) Math.round(t);
    }

    /**
     * The driving ValueAnimator must run this long for switchFraction to line up with the path's
     * end.
     */
    public final int getTotalDuration() {
        return duration + 300;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = animation.getAnimatedFraction();
        if (t > switchFraction) {
            // Past the switch point the view stays at its end position with alpha 0.
            t = 1;
        } else {
            t /= switchFraction;
        }

        AnimatedView av = (AnimatedView)dragLayer.getAnimatedView();
        float x = t * duration;
        float newX = startRect.left + velocityX * x + (accelX * x * x) / 2;
        float newY = startRect.top + velocityY * x + (accelY * x * x) / 2;
        av.setTranslationX(newX);
        av.setTranslationY(newY);
        av.setAlpha(1 - interpolator.getInterpolation(t));
    }
}
