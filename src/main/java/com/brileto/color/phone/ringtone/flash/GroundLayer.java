/*
 * Draws one static ground image across the full width of the weather view, pinned to its bottom
 * edge, in the same way for the enter, running and exit phases, and never animates.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

public class GroundLayer extends BaseWeatherAnim {
    private Bitmap bitmap;
    /**
     * Reused on every draw, so no rectangle is allocated per frame.
     */
    private Rect bounds = new Rect();

    // The ground bitmap is only drawn from performance level 2 upwards
    private boolean useBitmap = DevicePerformance.getLevel() >= 2;

    public GroundLayer(WeatherAnimView view) {
        super(view);
        if (useBitmap) {
            bitmap = WeatherUtils.getCachedBitmap(R.drawable.ahl);
        }
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public void drawEnter(Canvas canvas) {
        drawGround(canvas);
    }

    @Override
    public void drawRunning(Canvas canvas) {
        drawGround(canvas);

    }

    @Override
    public void drawExit(Canvas canvas) {
        drawGround(canvas);
    }

    /**
     * The height keeps the image's aspect ratio at the view width. For example, a 1080x360 image
     * in a 720x1280 view gives a ratio of 0.333, a height of 240 and bounds (0, 1040, 720, 1280).
     * A recycled cached bitmap is skipped.
     */
    private void drawGround(Canvas canvas) {
        if (useBitmap && !bitmap.isRecycled()) {
            float ratioWH = bitmap.getHeight() / (float) bitmap.getWidth();
            int height = (int) (viewSize.x * ratioWH);
            bounds.set(0, viewSize.y - height, viewSize.x, viewSize.y);
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

    }
}
