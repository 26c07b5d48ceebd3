/*
 * LinearLayout that paints, behind its children, a circle in rippleColor growing from the center
 * and a white hint text centered in the view. Each setHintText call measures the text and restarts
 * a 180 ms accelerating animation whose fraction grows the circle radius from 0 to half the view's
 * diagonal. dispatchDraw paints the circle and text first and the children on top. The radius
 * stays zero until onSizeChanged has run with a nonzero size.
 */
package com.brileto.color.phone.ringtone.flash.desktop.news;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class RefreshViewContainer
        extends LinearLayout {

    private static final String TAG = RefreshViewContainer.class.getSimpleName();

    private float progress;

    private ValueAnimator animator;

    private String hintText = "";
    private int hintWidth;
    private String label = "";
    /**
     * One paint serves both the circle and the text, and dispatchDraw switches its color before
     * each draw.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleColor = 0;
    private int circleColor = 0;

    private int maxRadius;
    private int textHeight;
    private int textBaseline;

    public RefreshViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(DisplayUtils.toPx(16.0F));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height and baseline offset are computed once from the metrics at text size 16; top is
        // negative, so -top is the distance from the text's top to its baseline.
        textHeight = (int) (metrics.bottom - metrics.top);
        textBaseline = (int) (-metrics.top);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(180);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the fraction and redraws; the end listener then sets progress
                // to exactly 1 so the circle stays full.
                progress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator animation) {
                progress = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 1;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == 0 || h == 0) {
            return;
        }
        // Half the diagonal reaches the corners from the center, so the full circle covers the
        // whole view; for example, 300 by 400 gives sqrt(250000) / 2 = 250.
        maxRadius = (int) (Math.sqrt(w * w + h * h) / 2);
    }

    public void setHintText(String text) {
        hintText = text;
        // The measured width is kept so dispatchDraw can center the text horizontally.
        hintWidth = (int) textPaint.measureText(text);
        // Each new hint grows the circle again from 0.
        animator.start();
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    private void setChildrenVisible(boolean visible) {
        // INVISIBLE is used instead of GONE, so hidden children keep their layout space.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(visibility);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        textPaint.setColor(rippleColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, maxRadius * progress, textPaint);

        // The text is centered horizontally by its measured width and vertically by placing the
        // font box half its height above the middle, then adding the baseline offset.
        int x = (getWidth() - hintWidth) / 2;
        int y = (getHeight() - textHeight) / 2 + textBaseline;
        textPaint.setColor(Color.WHITE);
        canvas.drawText(hintText, x, y, textPaint);

        super.dispatchDraw(canvas);
    }
}
