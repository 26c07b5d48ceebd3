/*
 * Draws three clouds that cross the weather view from left to right. A 30-second restarting
 * animator stores its value in progress and redraws the view. The drawing calls differ only in the
 * phase they pass to drawClouds.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * Clouds drifting slowly across the top of the weather background.
 */
public class CloudEffect extends BaseWeatherAnim {

    private float progress;

    public CloudEffect(WeatherAnimView view) {
        super(view);
        paint.setColor(0x99FFFFFF);
        animator.setDuration(30000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Each animation frame stores the value that the paused and animated draws use as their
        // phase.
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            CloudEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The static draw always uses phase 0, so the clouds sit at their starting spots.
        drawClouds(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        // Paused drawing keeps the last progress, so the clouds freeze where they stopped instead
        // of jumping back.
        drawClouds(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawClouds(canvas, progress);
    }

    private void drawClouds(Canvas canvas, float offset) {
        int w = viewSize.x;
        float unit = DisplayUtils.dpToPx(40f);
        for (int i = 0; i < 3; i++) {
            // Clouds are spaced a third of a cycle apart and wrap with % 1. The track is the width
            // plus 4 units, shifted left by 2 units, so each 4-unit-wide cloud enters and leaves
            // fully off screen. For width 1080 and unit 120, phase 0 gives cx = -240 and phase 0.5
            // gives cx = 540.
            float cx = ((i / 3f + offset) % 1f) * (w + 4 * unit) - 2 * unit;
            float cy = unit * (2 + i * 1.5f);
            canvas.drawOval(cx - 2 * unit, cy - unit / 2, cx + 2 * unit, cy + unit / 2, paint);
            canvas.drawCircle(cx - unit / 2, cy - unit / 2, unit * 0.8f, paint);
            canvas.drawCircle(cx + unit / 2, cy - unit / 3, unit * 0.6f, paint);
        }
    }
}
