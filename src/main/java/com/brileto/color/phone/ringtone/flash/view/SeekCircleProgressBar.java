/*
 * Draws a ring of `max` small bars around the view's centre, filling the first `progress` of them
 * clockwise from the top. An optional white triangle marks the last filled bar. setProgress takes
 * a percentage and scales it to a bar count. onDraw recomputes the centre, radius and bar
 * rectangle through updateGeometry on every pass, then rotates the canvas once per bar.
 */
package com.brileto.color.phone.ringtone.flash.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class SeekCircleProgressBar extends View {
    protected int max = 100;
    private int progress = 0;

    private float barWidth = 3.3f;
    private float barHeight = 36f;

    private int backgroundColor = Color.parseColor("#d8d7d7");
    private int progressColor = Color.WHITE;

    private int triangleMargin = 6;
    private int triangleSize = 18;
    protected boolean hasTriangle;

    private float ratio = 1.0f;

    protected float centerX;

    protected float centerY;

    protected float radius;

    private RectF barRect = new RectF();
    private Paint paint = new Paint();

    public SeekCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        TypedArray aAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.SeekCircleProgressBar);
        // Attributes are read by styleable index: 0 max, 1 bar width, 2 bar height, 3 background
        // colour, 4 progress colour, 5 triangle flag.
        max = aAttrs.getInt(0, 100);
        backgroundColor = aAttrs.getColor(3, Color.parseColor("#d8d7d7"));
        progressColor = aAttrs.getColor(4, Color.WHITE);
        barWidth = aAttrs.getDimension(1, DisplayUtils.dpToPx(12));
        barHeight = aAttrs.getDimension(2, DisplayUtils.dpToPx(12));
        hasTriangle = aAttrs.getBoolean(5, false);
        // Converts a percentage to a bar count; for example, max 60 gives 0.6.
        ratio = max / 100.0f;

        int screenHeight = DisplayUtils.getScreenHeight(context);
        // Triangle sizes scale with screen height relative to 1920: a 1280-pixel screen gives
        // margin 4 and size 12.
        triangleMargin = screenHeight * 6 / 1920;
        triangleSize = screenHeight * 18 / 1920;

        aAttrs.recycle();
    }

    /**
     * Input is clamped to 0..100 and then rounded to bars. With max 60, setProgress(50) fills 30
     * bars and puts the triangle on bar 29.
     */
    public void setProgress(int progress) {
        this.progress = progress > 100 ? 100 : progress;
        this.progress = this.progress < 0 ? 0 : this.progress;
        this.progress = Math.round(this.progress * ratio);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        updateGeometry(width, height);
        canvas.translate(centerX, centerY);

        float eachAngle = 360.0f / max;

        // Each bar is rotated by its angle, then moved out along -y in the rotated frame. Bar 0
        // therefore sits at the top, and later bars follow clockwise.
        for (int type = 0; type < max; type++) {
            canvas.save();
            float currentAngle = eachAngle * type;
            canvas.rotate(currentAngle);
            canvas.translate(0, -radius);

            paint.setColor(type < progress ? progressColor : backgroundColor);
            canvas.drawRect(barRect, paint);

            // Only the last filled bar gets the triangle; with progress 0, no bar matches.
            if (type == (progress - 1)) {
                drawTriangle(canvas);
            }

            canvas.restore();
        }
    }

    private void updateGeometry(int width, int height) {
        centerX = width / 2.0f;
        centerY = height / 2.0f;

        int availableSpace = Math.min(width, height);

        int radiusMargin = getTriangleHeightWithMargin();
        // Subtracts the triangle space and half a bar so the bars' outer ends and the triangle fit
        // inside the smaller side.
        radius = availableSpace / 2 - radiusMargin - barHeight / 2.0f;
        barRect.set(-barWidth / 2.0f, -barHeight / 2.0f, barWidth / 2.0f,
                barHeight / 2.0f);
    }

    private void drawTriangle(Canvas canvas) {
        if (hasTriangle) {
            // The tip sits triangleMargin outside the bar's outer end, and the base lies another
            // triangleSize further out, so the triangle points inward at the bar.
            final Point p0 = new Point(0, (int) (-barHeight / 2.0f) - triangleMargin);
            final Point p1 = new Point(-triangleSize, (int) (-barHeight / 2.0f) - triangleMargin - triangleSize);
            final Point p2 = new Point(triangleSize, (int) (-barHeight / 2.0f) - triangleMargin - triangleSize);
            Path path = new Path();
            path.moveTo(p0.x, p0.y);
            path.lineTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.close();
            // onDraw resets the fill colour for every bar, so this white does not carry over to
            // the next bar.
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }
    }

    public int getTriangleHeightWithMargin() {
        return hasTriangle ? triangleMargin + triangleSize : 0;
    }
}
