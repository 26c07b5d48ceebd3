/*
 * Draws six pale yellow rays fanning out from the view's top-right corner. The base class's
 * animator drives the angle, at 30 degrees per unit of its value, and the whole fan turns around
 * that corner on each redraw.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * Light rays turning slowly from the top corner of the weather background.
 */
public class SunRaysEffect extends BaseWeatherAnim {

    private float angle;

    public SunRaysEffect(WeatherAnimView view) {
        super(view);
        paint.setColor(0x33FFF59D);
        paint.setStrokeWidth(DisplayUtils.dpToPx(12f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(20000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            angle = (Float) animation.getAnimatedValue() * 30f;
            SunRaysEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawRays(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawRays(canvas, angle);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawRays(canvas, angle);
    }

    private void drawRays(Canvas canvas, float rotation) {
        // Rays reach 60% of the longer side, for example 1152 px on a 1080x1920 view.
        float length = Math.max(viewSize.x, viewSize.y) * 0.6f;
        // Saving and restoring keeps the rotation from carrying over to later drawing on this
        // canvas.
        canvas.save();
        canvas.rotate(rotation, viewSize.x, 0);
        for (int i = 0; i < 6; i++) {
            // Angles run from 100 to 175 degrees in 15-degree steps; since y grows downward, the
            // rays point left and down.
            double a = Math.toRadians(100 + i * 15);
            canvas.drawLine(viewSize.x, 0, viewSize.x + (float) Math.cos(a) * length, (float) Math.sin(a) * length, paint);
        }
        canvas.restore();
    }
}
