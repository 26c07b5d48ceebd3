/*
 * Draws an overcast cover on the weather view: a translucent grey fill over the whole view, then
 * three darker horizontal bands. The inherited animator's values shift the bands while it runs,
 * and it invalidates the view on each frame. draw renders the bands at rest.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

import java.util.Random;

/**
 * A grey cover over the weather background with darker bands moving slowly.
 */
public class OvercastEffect extends BaseWeatherAnim {

    private float progress;

    public OvercastEffect(WeatherAnimView view) {
        super(view);
        animator.setDuration(25000L);
        // REVERSE makes repeats play back and forth, so the bands drift down and back rather than
        // jumping to the start.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            OvercastEffect.this.view.invalidate();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        drawCover(canvas, 0f);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        drawCover(canvas, progress);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        drawCover(canvas, progress);
    }

    private void drawCover(Canvas canvas, float offset) {
        paint.setColor(0x4D9E9E9E);
        canvas.drawRect(0, 0, viewSize.x, viewSize.y, paint);
        paint.setColor(0x33616161);
        // Bands are one eighth of the height and start at band times (2i + offset). For a height
        // of 800, band is 100: offset 0 puts the tops at 0, 200 and 400, and offset 0.5 moves them
        // to 50, 250 and 450.
        float band = viewSize.y / 8f;
        for (int i = 0; i < 3; i++) {
            float top = band * (i * 2 + offset);
            canvas.drawRect(0, top, viewSize.x, top + band, paint);
        }
    }
}
