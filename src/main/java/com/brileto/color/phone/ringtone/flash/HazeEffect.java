/*
 * Draws a light grey wash over the whole view whose opacity follows the inherited animator: each
 * update stores the animated value and invalidates the weather view, and the paused and animated
 * draws use it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * A pale haze over the weather background whose density pulses slowly.
 */
public class HazeEffect extends BaseWeatherAnim {

    private float progress;

    public HazeEffect(WeatherAnimView view) {
        super(view);
        animator.setDuration(8000L);
        // When the base animator repeats, REVERSE runs every other cycle backwards, so the haze
        // thickens and thins instead of snapping back.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            HazeEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawHaze(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawHaze(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawHaze(canvas, progress);
    }

    private void drawHaze(Canvas canvas, float offset) {
        paint.setColor(0xFFE0E0E0);
        // Alpha is 60 plus 50 per unit of offset, times the inherited alpha: offset 0.5 with alpha
        // 1 gives 85, while the plain draw's offset 0 gives the thinnest haze.
        paint.setAlpha((int) ((60 + 50 * offset) * alpha));
        canvas.drawRect(0, 0, viewSize.x, viewSize.y, paint);
    }
}
