/*
 * Draws a fixed set of slanted rain lines whose positions are stored as fractions of the view
 * size, and all three draw paths go through drawDrops. The base animator's update listener stores
 * progress and redraws; draw uses offset 0, while the paused and animated paths use the last
 * progress.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * Rain streaks falling across the weather background; drizzle is light and slow, a shower dense and fast.
 */
public class RainEffect extends BaseWeatherAnim {

    public enum Intensity {DRIZZLE, NORMAL, SHOWER}

    private final float[] xs;
    private final float[] ys;
    private final float length;
    private final float speed;
    private float progress;

    public RainEffect(WeatherAnimView view, Intensity intensity) {
        super(view);
        int count = intensity == Intensity.DRIZZLE ? 40 : intensity == Intensity.NORMAL ? 80 : 140;
        length = DisplayUtils.dpToPx(intensity == Intensity.DRIZZLE ? 8f : intensity == Intensity.NORMAL ? 14f : 20f);
        speed = intensity == Intensity.SHOWER ? 2f : intensity == Intensity.NORMAL ? 1.4f : 0.8f;
        // Seeded by the intensity, so each intensity gets the same drop layout every time.
        Random random = new Random(intensity.ordinal());
        xs = new float[count];
        ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = random.nextFloat();
            ys[i] = random.nextFloat();
        }
        paint.setColor(0xB3FFFFFF);
        paint.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
        animator.setDuration(1500L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            RainEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawDrops(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawDrops(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawDrops(canvas, progress);
    }

    private void drawDrops(Canvas canvas, float offset) {
        int w = viewSize.x;
        int h = viewSize.y;
        for (int i = 0; i < xs.length; i++) {
            // The fraction wraps with % 1 and is scaled to h + length, then shifted up by length,
            // so a drop enters just above the top and leaves fully below the bottom; e.g. ys 0.9,
            // offset 0.5, shower speed 2 gives 1.9 % 1 = 0.9, so y = 0.9 * (h + length) - length.
            float y = ((ys[i] + offset * speed) % 1f) * (h + length) - length;
            float x = xs[i] * w;
            canvas.drawLine(x, y, x - length / 4f, y + length, paint);
        }
    }
}
