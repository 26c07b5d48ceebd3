/*
 * Draws one expanding, fading circle. start() stamps the start time, picks the center and requests
 * a redraw. Each onDraw then calls updateRipple, which sizes and fades the circle from the elapsed
 * time and invalidates again, until after 700 ms the view turns itself invisible.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ButtonRippleView extends View {
    private Paint paint;
    private int centerX;
    private int centerY;
    /**
     * Recomputed every frame from elapsed time rather than fixed.
     */
    private int radius;

    private long startTime;
    private Interpolator interpolator;


    public ButtonRippleView(Context context) {
        super(context);
        initPaint();
    }

    public ButtonRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ButtonRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(0xFF7C4DFF);
    }


    public void start() {
        startTime = System.currentTimeMillis();
        // Before layout the width is 0, so the previous center, initially 0,0, is kept.
        if (getWidth() != 0) {
            centerX = getWidth() / 2;
            centerY = getHeight() - 120;
        }
        // onDraw uses this interpolator, so start() has to run before the view is first drawn.
        interpolator = new AccelerateDecelerateInterpolator();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (updateRipple()) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    // Advances the ripple; returns false and hides the view once it has finished.
    private boolean updateRipple() {
        long time = System.currentTimeMillis() - startTime;
        float factor = 1f * time / 700;
        factor = interpolator.getInterpolation(factor);
        radius = (int) (2000 * factor);
        // Radius grows from 0 to 2000 px while alpha falls from 255 to 51; at 350 ms the factor is
        // 0.5, giving radius 1000 and alpha 204 * 0.5 + 51 = 153.
        paint.setAlpha((int) (204 * (1.f - factor) + 51));
        if (time > 700) {
            setVisibility(INVISIBLE);
            return false;
        }
        invalidate();
        return true;
    }

}
