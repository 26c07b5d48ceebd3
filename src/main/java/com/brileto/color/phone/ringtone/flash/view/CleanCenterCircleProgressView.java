/*
 * Draws a circular progress gauge: a faint full ring in the current color plus a clockwise run of
 * short radial ticks whose count grows with progress. The setters store progress or color and call
 * invalidate, and onDraw reads both on each pass, reusing one Paint that is reconfigured for each
 * layer.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;

/**
 * Master view to display the clean center and circle progress
 */
public class CleanCenterCircleProgressView extends View {
    /**
     * Kept within 0 to 100 by setProcess.
     */
    private int progress;
    private int currentColor;
    private final Paint paint = new Paint();

    public CleanCenterCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProcess() {
        return progress;
    }

    public void setProcess(int progress) {
        // The check uses the unclamped value, so with progress at 100, setting 150 still clamps to
        // 100 and redraws.
        if (progress != this.progress) {
            this.progress = Math.max(0, Math.min(100, progress));
            invalidate();
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int selfWidth = getWidth();
        int selfHeight = getHeight();

        // Alpha 51 of 255 makes the background ring about 20% opaque in the current color's hue.
        int transLineColor = Color.argb(51, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
        paint.setColor(transLineColor);
        float transLineWidth = DisplayUtils.dpToPx(15);
        paint.setStrokeWidth(transLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        // Insetting by half the stroke width keeps the 15 dp stroke fully inside the view bounds.
        canvas.drawArc(new RectF(0 + transLineWidth / 2, 0 + transLineWidth / 2, selfWidth - transLineWidth / 2, selfHeight - transLineWidth / 2),
                0, 360, false, paint);

        paint.setStrokeWidth(DisplayUtils.dpToPx(1.33f));
        paint.setColor(currentColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Saved so the per-tick rotations are undone by restore and do not affect later drawing.
        canvas.save();
        // A full gauge is 120 ticks of 3 degrees each, covering 360 degrees; progress 50 gives 60
        // ticks, and a fractional value such as 39.6 for progress 33 yields 40 ticks (i from 0 to
        // 39).
        float processDegree = 120f * progress / 100;
        for (int i = 0; i < processDegree; i++) {
            canvas.drawLine(selfWidth / 2f, DisplayUtils.dpToPx(2), selfWidth / 2f, DisplayUtils.dpToPx(13), paint);
            canvas.rotate(3, selfWidth / 2f, selfHeight / 2f);
        }
        canvas.restore();
    }
}
