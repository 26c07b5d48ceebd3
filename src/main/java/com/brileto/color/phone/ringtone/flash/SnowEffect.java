/*
 * Draws 60 white snowflakes over the weather background. Their places and sizes are fixed when the
 * effect is made, and the base class's animator feeds a progress value that moves each flake down
 * and sways it sideways on every redraw.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * Snowflakes drifting down the weather background.
 */
public class SnowEffect extends BaseWeatherAnim {

    /**
     * Places are fractions of the view, scaled by viewSize at draw time, so the flakes fit any
     * view size.
     */
    private final float[] xs = new float[60];
    private final float[] ys = new float[60];
    private final float[] sizes = new float[60];
    private float progress;

    public SnowEffect(WeatherAnimView view) {
        super(view);
        // A fixed seed gives the same flake layout each time; radii run from 1.5 to 4 dp.
        Random random = new Random(7);
        for (int i = 0; i < xs.length; i++) {
            xs[i] = random.nextFloat();
            ys[i] = random.nextFloat();
            sizes[i] = DisplayUtils.dpToPx(1.5f + random.nextFloat() * 2.5f);
        }
        paint.setColor(0xE6FFFFFF);
        animator.setDuration(12000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            SnowEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawFlakes(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawFlakes(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawFlakes(canvas, progress);
    }

    private void drawFlakes(Canvas canvas, float offset) {
        for (int i = 0; i < xs.length; i++) {
            // Taking the value mod 1 wraps a flake that passes the bottom back to the top: ys 0.9
            // with offset 0.3 gives 0.2 of the height.
            float y = ((ys[i] + offset) % 1f) * viewSize.y;
            // Sways by up to three radii, two full waves per unit of offset.
            float x = xs[i] * viewSize.x + (float) Math.sin((offset + ys[i]) * Math.PI * 4) * sizes[i] * 3;
            canvas.drawCircle(x, y, sizes[i], paint);
        }
    }
}
