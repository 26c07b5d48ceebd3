package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

/**
 * One layer of the weather background drawn by a WeatherAnimView. A layer draws itself still
 * (draw), while its animator runs (drawAnimated) and after it was stopped (drawPaused). Layers
 * written against the enter/running/exit form override drawEnter, drawRunning and drawExit
 * instead, and isAnimated tells whether the layer has an animation at all.
 */
public abstract class BaseWeatherAnim {

    protected final WeatherAnimView view;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Runs 0..1 over and over while the layer is started; subclasses set duration and listeners. */
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** A second 0..1 animator for layers with an extra swing; started by the subclass. */
    protected final ValueAnimator swingAnimator = ValueAnimator.ofFloat(0f, 1f);
    protected final Point screenSize = new Point();
    protected final Point viewSize = new Point();
    /** Alpha of the whole layer, 0..1. */
    protected float alpha = 1f;

    public BaseWeatherAnim(WeatherAnimView view) {
        this.view = view;
        screenSize.set(DisplayUtils.getScreenWidth(view.getContext()), DisplayUtils.getScreenHeight(view.getContext()));
        viewSize.set(view.getWidth() > 0 ? view.getWidth() : screenSize.x, view.getHeight() > 0 ? view.getHeight() : screenSize.y);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000L);
        swingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swingAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    /** Called by the view when its size changes. */
    public void onSizeChanged(int width, int height) {
        viewSize.set(width, height);
    }

    public boolean isAnimated() {
        return true;
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void start() {
        if (isAnimated() && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        swingAnimator.cancel();
    }

    public void draw(Canvas canvas) {
        drawEnter(canvas);
    }

    public void drawPaused(Canvas canvas) {
        drawExit(canvas);
    }

    public void drawAnimated(Canvas canvas) {
        drawRunning(canvas);
    }

    public void drawEnter(Canvas canvas) {
    }

    public void drawRunning(Canvas canvas) {
    }

    public void drawExit(Canvas canvas) {
    }
}
