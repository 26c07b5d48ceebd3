/*
 * Setters only store state and call invalidate(); onDraw rebuilds the whole wave path on each
 * frame from the view size, the drawn level and the cycle offset. Nothing is cached between
 * frames, so any setter takes effect on the next draw.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled up to the battery level with a moving wave: green, or red when the
 * battery needs care. The level can be drawn part-way (setAnimatedLevel) while the screen counts
 * up, and the wave's phase follows setCycleOffset.
 */
public class WaveBatteryView extends View {

    public enum WaveColor {
        GREEN(0xFF41C464),
        RED(0xFFF4433C);

        final int color;

        WaveColor(int color) {
            this.color = color;
        }
    }

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final RectF body = new RectF();

    private int batteryLevel;
    /**
     * The level actually drawn; it equals batteryLevel except while setAnimatedLevel scales it
     * down.
     */
    private float shownLevel;
    private float cycleOffset;
    private boolean charging;
    private WaveColor waveColor = WaveColor.GREEN;

    public WaveBatteryView(Context context) {
        this(context, null);
    }

    public WaveBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFFFFFFFF);
        // 4dp stroke; onDraw insets the body by this width, so the outline stays inside the view's
        // bounds.
        outlinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor.color);
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        shownLevel = level;
        invalidate();
    }

    /** Draws the level at fraction (0..1) of the way up to level. */
    public void setAnimatedLevel(int level, float fraction) {
        batteryLevel = level;
        // Only the drawn level is scaled; getBatteryLevel still returns the full level, e.g. level
        // 80 at fraction 0.25 draws 20.
        shownLevel = level * fraction;
        invalidate();
    }

    public void setWaveColor(WaveColor color) {
        waveColor = color;
        wavePaint.setColor(color.color);
        invalidate();
    }

    public void setChargingState(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setCycleOffset(float offset) {
        cycleOffset = offset;
        invalidate();
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public WaveColor getWaveColor() {
        return waveColor;
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        body.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // A view too small for the stroke inset draws nothing, not even the outline.
        if (body.width() <= 0 || body.height() <= 0) {
            return;
        }
        // The level is clamped to 0..100 and measured up from the bottom; e.g. body height 200 and
        // level 25 give top = bottom - 50.
        float top = body.bottom - body.height() * Math.max(0f, Math.min(100f, shownLevel)) / 100f;
        // At empty or full the wave is flat, so no crest rises above a full body or dips below an
        // empty one; otherwise it swings by 3% of the height, e.g. ±6 px for a height of 200.
        float amplitude = shownLevel <= 0 || shownLevel >= 100 ? 0 : body.height() * 0.03f;
        wavePath.reset();
        wavePath.moveTo(body.left, body.bottom);
        // Samples every 4 px, and one sine period spans the body width; cycleOffset shifts the
        // phase by whole periods per unit, so offsets 0.25 and 1.25 draw the same wave.
        for (float x = body.left; x <= body.right; x += 4) {
            double phase = 2 * Math.PI * ((x - body.left) / body.width() + cycleOffset);
            wavePath.lineTo(x, top + amplitude * (float) Math.sin(phase));
        }
        // The last sample can fall short of body.right, so this closes the shape along the right
        // edge and the bottom.
        wavePath.lineTo(body.right, body.bottom);
        wavePath.close();
        canvas.save();
        // The clip keeps the wave crests and the fill corners inside the body; the outline is
        // drawn afterwards, on top.
        canvas.clipRect(body);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        float radius = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(body, radius, radius, outlinePaint);
    }
}
