/*
 * Draws an orange band over the lower part of the weather view. The band is driven like the haze
 * by the inherited animator: updates store the value and invalidate, the paused and animated draws
 * use it, and the plain draw uses 0.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * A warm orange glow rising and fading over the weather background.
 */
public class HeatEffect extends BaseWeatherAnim {

    private float progress;

    public HeatEffect(WeatherAnimView view) {
        super(view);
        animator.setDuration(4000L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            HeatEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawGlow(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawGlow(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawGlow(canvas, progress);
    }

    private void drawGlow(Canvas canvas, float offset) {
        paint.setColor(0xFFFF8A65);
        // Alpha runs from 40 at offset 0 to 80 at offset 1, times the inherited alpha.
        paint.setAlpha((int) ((40 + 40 * offset) * alpha));
        // The band's top moves up as offset grows: on a view 2000 px tall, offset 0 puts it at
        // 1000 and offset 0.5 at 900.
        float top = viewSize.y * (0.5f - 0.1f * offset);
        canvas.drawRect(0, top, viewSize.x, viewSize.y, paint);
    }
}
