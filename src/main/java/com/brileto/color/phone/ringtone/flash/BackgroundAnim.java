/*
 * Draws one cached bitmap as a fixed band in every drawing mode, full screen width and starting
 * 80dp down. The band's height follows the bitmap's aspect ratio, so the image is never stretched,
 * and nothing in it moves.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

public class BackgroundAnim extends BaseWeatherAnim {
    private Rect destRect;
    private Bitmap backgroundBitmap;

    public BackgroundAnim(WeatherAnimView view) {
        super(view);
        this.destRect = new Rect();
        this.backgroundBitmap = WeatherUtils.getCachedBitmap(R.drawable.aie);
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawScaled(canvas);
    }

    @Override
    public void drawPaused(Canvas canvas) {
        this.drawScaled(canvas);
    }

    @Override
    public void drawAnimated(Canvas canvas) {
        this.drawScaled(canvas);
    }

    private void drawScaled(Canvas canvas) {
        int top = DisplayUtils.dpToPx(80.0F);
        // Height is the screen width times the bitmap's height/width ratio. For example, a
        // 1080px-wide screen and a 540×270 bitmap give 1080 × 0.5, a 540px band below top.
        this.destRect.set(0, top, this.screenSize.x, top + (int) ((float)this.screenSize.x * ((float)this.backgroundBitmap.getHeight() / (float)this.backgroundBitmap.getWidth())));
        if (!this.backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(this.backgroundBitmap, null, this.destRect, this.paint);
        }

    }
}
