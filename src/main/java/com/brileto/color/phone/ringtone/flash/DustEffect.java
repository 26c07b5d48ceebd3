/*
 * Draws a tinted overlay with 80 small grains that slide sideways as the animator runs. The
 * grains' positions are fractions of the view size taken from Random(11), so every instance draws
 * the same pattern. The animator's update listener stores its value in progress and redraws.
 * drawDust adds that value to each grain's x fraction and wraps the result into the view width.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * Dust grains blown sideways across a brownish weather background.
 */
public class DustEffect extends BaseWeatherAnim {

    private final float[] xs = new float[80];
    private final float[] ys = new float[80];
    private float progress;

    public DustEffect(WeatherAnimView view) {
        super(view);
        // A fixed seed makes the grain layout the same on every run.
        Random random = new Random(11);
        for (int i = 0; i < xs.length; i++) {
            xs[i] = random.nextFloat();
            ys[i] = random.nextFloat();
        }
        // Each cycle lasts 6 s and restarts from the beginning.
        animator.setDuration(6000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            DustEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Offset 0 draws the grains at their seeded places for the still frame.
        drawDust(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        // Reuses the last animated value, so a paused view keeps the grains where they stopped.
        drawDust(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawDust(canvas, progress);
    }

    private void drawDust(Canvas canvas, float offset) {
        paint.setColor(0x40A1887F);
        // The overlay covers the whole view before the grains are drawn.
        canvas.drawRect(0, 0, viewSize.x, viewSize.y, paint);
        paint.setColor(0xB38D6E63);
        float r = DisplayUtils.dpToPx(1.5f);
        for (int i = 0; i < xs.length; i++) {
            // The modulo wraps grains past the right edge back to the left; for example, x 0.9
            // with offset 0.3 gives 0.2, so the grain is drawn at 20% of the width.
            canvas.drawCircle(((xs[i] + offset) % 1f) * viewSize.x, ys[i] * viewSize.y, r, paint);
        }
    }
}
