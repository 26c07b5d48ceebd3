/*
 * Horizontal progress bar that fills its left part with a fixed two-colour gradient and sweeps a
 * bitmap across that part in a repeating animation. setProgress sets the filled percentage and the
 * optional fade, the animator writes offset, and onDraw clips the bitmap to the filled rectangle.
 * startAnimation and stopAnimation share the running flag, which the delayed start checks.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.R;

public class SmoothProgressBar extends View {
    /**
     * Current sweep position, from 0 to 1, as a fraction of the view width.
     */
    private float offset = 0;
    private float progress;
    private Paint fillPaint;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private Rect destRect;
    private Rect clipRect;
    private ValueAnimator animator;
    private boolean running;
    private boolean fadeOutEnabled;

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint();
        bitmapPaint = new Paint();

        Resources res = context.getResources();
        bitmap = BitmapFactory.decodeResource(res, R.drawable.abc);
        destRect = new Rect();
        clipRect = new Rect();

        // Each accelerating 1.5 s pass restarts until the animator is cancelled.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans the full width, so at 50 percent the fill shows only its first half.
        // A zero width is skipped.
        if (w != 0) {
            Shader shaderLoading = new LinearGradient(
                    0, 0,
                    w, 0,
                    0xFF33DDCF,
                    0xFF00AEFF,
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(shaderLoading);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Progress is a percentage: at width 400, a value of 50 fills 0..200.
        clipRect.set(0, 0, (int) (getWidth() * progress / 100), getHeight());
        canvas.drawRect(clipRect, fillPaint);
        // Clipping after the fill keeps the moving bitmap inside the filled area.
        canvas.clipRect(clipRect);
        // The bitmap's right edge sits at offset times the width, and the bitmap keeps its pixel
        // width but is stretched to the view height. For example, width 400, offset 0.5 and a
        // 60-pixel bitmap give 140..200.
        destRect.set((int) (getWidth() * offset - bitmap.getWidth()), 0, (int) (getWidth() * offset), getHeight());
        canvas.drawBitmap(bitmap, null, destRect, bitmapPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // Above 90 with fading on, alpha falls linearly to 0 at 100; for example, progress 95
        // gives 127.
        if (progress > 90 && fadeOutEnabled) {
            float alpha = (progress - 90) / 10;
            fillPaint.setAlpha((int) (255 * (1 - alpha)));
            bitmapPaint.setAlpha((int) (255 * (1 - alpha)));
        } else {
            fillPaint.setAlpha(255);
            bitmapPaint.setAlpha(255);
        }

        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void startAnimation() {
        running = true;
        if (animator.isRunning()) {
            animator.cancel();
        }
        // After the 100 ms delay, running is checked again, so a stopAnimation call in between
        // keeps the animator from starting.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    animator.start();
                } else {
                    animator.cancel();
                }
            }
        }, 100);
    }

    public void stopAnimation() {
        running = false;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setFadeOut(boolean fadeout) {
        this.fadeOutEnabled = fadeout;
    }
}
