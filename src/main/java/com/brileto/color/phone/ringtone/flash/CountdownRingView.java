/*
 * Draws a small round badge: a translucent filled disk, a white arc that grows clockwise from the
 * top, and a digit centered inside. setProgress sets a target angle, and onDraw moves the drawn
 * angle toward it at a fixed angular speed, calling invalidate each frame until it arrives. setMax
 * sets that speed. The uptime clock in lastUptime restarts whenever the animation starts from rest
 * or the view becomes visible, so idle or hidden time never turns into a sudden jump.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public final class CountdownRingView extends View {
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint textPaint;
    private final DensityScaler dimensions;

    private int digit;
    private long lastUptime;
    /**
     * Angle in degrees currently drawn, from 0 to 360; it trails targetProgress while animating.
     */
    private float animatedProgress;
    private float targetProgress;
    private RectF bounds;
    /**
     * Sweep speed in degrees per second, 230 unless setMax replaces it.
     */
    private float maxValue;

    private boolean resetPending;

    public CountdownRingView(Context context) {
        super(context);
        strokePaint = new Paint();
        fillPaint = new Paint();
        textPaint = new Paint();
        dimensions = DensityScaler.from(context);
        bounds = new RectF();
        lastUptime = 0L;
        animatedProgress = 0.0f;
        targetProgress = 0.0f;
        maxValue = 230.0f;
        resetPending = false;
    }

    public final void setDigit(int digit) {
        this.digit = digit;
    }

    public final void setProgress(float progress) {
        if (resetPending) {
            animatedProgress = 0.0f;
            resetPending = false;
        }
        // Progress outside 0..1 is clamped, so 1.5 draws a full ring and -0.2 an empty one.
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        if (progress != targetProgress) {
            // If the animation was at rest, restart the clock; otherwise the whole time since the
            // last frame, possibly long ago, would be added in one step.
            if (animatedProgress == targetProgress) {
                lastUptime = SystemClock.uptimeMillis();
            }
            // Example: progress 0.25 gives a target of 90 degrees.
            targetProgress = Math.min(progress * 360.0f, 360.0f);
            invalidate();
        }
    }

    public final void setMax(float value) {
        if (value > 0.0f) {
            // Turns a duration in seconds into degrees per second: setMax(5) gives 72, so an
            // empty-to-full ring takes 5 s. Zero or negative values are ignored.
            this.maxValue = 360.0f / value;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 28dp plus padding; AT_MOST caps it at the spec size, EXACTLY replaces
        // it, and UNSPECIFIED keeps it.
        int preferredWidth = getPaddingLeft() + getPaddingRight() + dimensions.dpToPx(28);
        int preferredHeight = getPaddingTop() + getPaddingBottom() + dimensions.dpToPx(28);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parceMinusWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            preferredWidth = Math.min(preferredWidth, parceMinusWidth);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            preferredWidth = parceMinusWidth;
        }
        // An exact height is taken as is.
        if (heightMode == MeasureSpec.EXACTLY) {
            preferredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            preferredHeight = Math.min(preferredHeight, heightSize);
        }
        setMeasuredDimension(preferredWidth, preferredHeight);
    }

    @Override
    protected final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // The oval is inset 1dp inside the padding so the 1dp stroke drawn on its edge stays
        // within the view.
        this.bounds = new RectF(
                (float) (paddingLeft + dimensions.dpToPx(1)),
                (float) (paddingTop + dimensions.dpToPx(1)),
                (float) ((newWidth - paddingRight) - dimensions.dpToPx(1)),
                (float) ((newHeight - paddingBottom) - dimensions.dpToPx(1)));
        // Paints are configured here rather than in the constructor, so they only get these
        // settings after the first size change.
        this.strokePaint.setColor(0xFFFFFFFF);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) dimensions.dpToPx(1));
        this.fillPaint.setColor(0x88000000);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeWidth((float) dimensions.dpToPx(4));
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor the ring is drawn full whatever the progress.
        boolean startDrawing = isInEditMode();
        canvas.drawOval(bounds, fillPaint);
        boolean progressUpdated = false;
        if (animatedProgress != targetProgress) {
            // Advances by elapsed seconds times maxValue and stops at the target; when the target
            // is below the current angle, Math.min drops straight to it. Example: 100 ms at 230
            // degrees per second, from 0 toward 90, gives 23.
            this.animatedProgress = Math.min((SystemClock.uptimeMillis() - lastUptime) / 1000.0f * this.maxValue + this.animatedProgress, targetProgress);
            this.lastUptime = SystemClock.uptimeMillis();
            progressUpdated = true;
        }
        float dt = startDrawing ? 360.0f : animatedProgress;
        // Start angle -90 is the top of the oval; a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90.0f, dt, false, strokePaint);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize((float) dimensions.dpToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        int centerX = (int) bounds.centerX();
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the text's vertical middle sits on the oval's center.
        int centerY = (int) (bounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2.0f));
        canvas.drawText(String.valueOf(digit), (float) centerX, (float) centerY, textPaint);
        // Another frame is scheduled only while the angle moved, which keeps the animation running
        // until it reaches the target.
        if (progressUpdated) {
            invalidate();
        }
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarting the clock on becoming visible keeps hidden time out of the next frame's step.
        if (visibility == View.VISIBLE) {
            lastUptime = SystemClock.uptimeMillis();
        }
    }
}
