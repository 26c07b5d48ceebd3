/*
 * Plays a burst of sprites from a FrameProvider at one point of a container. Setters store
 * settings and return the builder for chaining; start reads them for each sprite, so later changes
 * affect only later starts. Each sprite gets its own random offset, signs and rotation values, and
 * its own ValueAnimator. That animator moves it along the interpolated offset plus a drop from
 * acceleration, turns it, fades it when set, and removes its view at the end.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Plays a touch effect: count sprites start at a point of the container and fly to random offsets
 * (x and y picked between the two ends of their ranges), turning and falling as set, then are
 * removed (fading out when asked).
 */
public class FlashAnimationBuilder {

    private final Context context;
    private final FrameProvider provider;
    private final FlashSize origin;
    private final ViewGroup container;
    private final Random random = new Random();

    /**
     * Milliseconds; also used to turn the animated fraction into seconds for the acceleration and
     * rotation terms.
     */
    private long duration = 1000;
    private long startDelay;
    private int count = 1;
    /**
     * The x and y ranges set how far a sprite travels on each axis; a random sign chosen in start
     * sets the direction.
     */
    private int xFrom;
    private int xTo;
    private int yFrom;
    private int yTo;
    private float rotationBase;
    private float rotationVariance;
    private float rotationSpeed;
    private float rotationSpeedVariance;
    private float rotationAcceleration;
    private float rotationAccelerationVariance;
    /** Vertical acceleration in px/s², positive downwards. */
    private int acceleration;
    private boolean fadeOut = true;
    private Interpolator interpolator = new LinearInterpolator();

    public FlashAnimationBuilder(Context context, FrameProvider provider, FlashSize origin, ViewGroup container) {
        this.context = context;
        this.provider = provider;
        this.origin = origin;
        this.container = container;
    }

    public FlashAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public FlashAnimationBuilder setStartDelay(long delay) {
        this.startDelay = delay;
        return this;
    }

    public FlashAnimationBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public FlashAnimationBuilder setXRange(int from, int to) {
        xFrom = from;
        xTo = to;
        return this;
    }

    public FlashAnimationBuilder setYRange(int from, int to) {
        yFrom = from;
        yTo = to;
        return this;
    }

    /** Start angle: base ± variance degrees. */
    public FlashAnimationBuilder setInitialRotation(float base, float variance) {
        rotationBase = base;
        rotationVariance = variance;
        return this;
    }

    /** Turning speed: base ± variance degrees per second. */
    public FlashAnimationBuilder setRotationSpeed(float base, float variance) {
        rotationSpeed = base;
        rotationSpeedVariance = variance;
        return this;
    }

    public FlashAnimationBuilder setRotationAcceleration(float base, float variance) {
        rotationAcceleration = base;
        rotationAccelerationVariance = variance;
        return this;
    }

    public FlashAnimationBuilder setAcceleration(int pxPerSecond2) {
        acceleration = pxPerSecond2;
        return this;
    }

    public FlashAnimationBuilder setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public FlashAnimationBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Uniform value from a to b: between(100, 300) with nextFloat 0.25 gives 150. Also works when
     * a is greater than b.
     */
    private float between(int a, int b) {
        return a + random.nextFloat() * (b - a);
    }

    /**
     * Uniform value in base ± variance: vary(10, 5) with nextFloat 0.25 gives 10 + (−0.5 × 5) =
     * 7.5.
     */
    private float vary(float base, float variance) {
        return base + (random.nextFloat() * 2 - 1) * variance;
    }

    /** Adds the sprites to the container and starts them. */
    public void start() {
        if (container == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            FrameSprite sprite = provider.nextFrame(random);
            final View view = sprite.createView(context);
            // Size is at least 1 px, even when the sprite reports 0.
            int w = Math.max(1, sprite.getWidth());
            int h = Math.max(1, sprite.getHeight());
            container.addView(view, new FrameLayout.LayoutParams(w, h));
            // The layout params leave the view at the container's top-left, so this translation
            // puts the sprite's centre on the origin point.
            final float startX = origin.x - w / 2f;
            final float startY = origin.y - h / 2f;
            // E.g. range 100..300, nextFloat 0.25 and nextBoolean false give dx = −150.
            final float dx = between(xFrom, xTo) * (random.nextBoolean() ? 1 : -1);
            final float dy = between(yFrom, yTo) * (random.nextBoolean() ? 1 : -1);
            final float rot0 = vary(rotationBase, rotationVariance);
            final float rotSpeed = vary(rotationSpeed, rotationSpeedVariance);
            final float rotAcc = vary(rotationAcceleration, rotationAccelerationVariance);
            view.setTranslationX(startX);
            view.setTranslationY(startY);
            view.setRotation(rot0);

            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.setDuration(duration);
            anim.setStartDelay(startDelay);
            // The animator runs linearly so f follows elapsed time; the builder's interpolator
            // shapes only the travel, not the drop, rotation or fade.
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float f = a.getAnimatedFraction();
                    float p = interpolator.getInterpolation(f);
                    // Elapsed seconds: with duration 1000 and f 0.5, t is 0.5, and acceleration
                    // 2000 adds 0.5 × 2000 × 0.25 = 250 px below the interpolated path.
                    float t = f * duration / 1000f;
                    view.setTranslationX(startX + dx * p);
                    view.setTranslationY(startY + dy * p + 0.5f * acceleration * t * t);
                    // Angle = start + speed·t + ½·acceleration·t²; e.g. start 0, speed 90 and no
                    // acceleration give 90° after 1 s.
                    view.setRotation(rot0 + rotSpeed * t + 0.5f * rotAcc * t * t);
                    if (fadeOut) {
                        view.setAlpha(1f - f);
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each sprite removes its own view when its animator ends, so finished sprites
                    // do not stay in the container.
                    container.removeView(view);
                }
            });
            anim.start();
        }
    }
}
