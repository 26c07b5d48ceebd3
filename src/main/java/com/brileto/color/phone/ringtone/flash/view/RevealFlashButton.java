/*
 * Makes a button that hides itself when created, grows in horizontally on animateIn, and can sweep
 * a flash bitmap across its face. animateSweep computes the flash width and travel distance from
 * the current size, then animates progress from 0 to 1. onDraw paints the flash only while
 * progress is at least 0, and the end listener puts it back to -1 to hide the flash. The software
 * layer gives the view its own offscreen buffer, so SRC_ATOP blends the flash only over pixels the
 * button has drawn.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.BitmapUtils;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.R;

/**
 *
 * This button has two effects:
 * Scale in animation: The button starts out invisible and is made visible when animateIn is
 * called, growing horizontally from a small width to its full width.
 * Flash: A flash bitmap sweeps across the button.
 *
 */
public class RevealFlashButton extends AppCompatButton {

    /**
     * A fraction from 0 to 1 of the sweep's travel; -1 means no sweep is showing.
     */
    float progress = -1f;
    /**
     * The running sweep, kept so a new sweep can cancel it; it is null once a sweep ends.
     */
    Animator fillAnimator;

    private Paint bitmapPaint;
    private Bitmap bitmap;

    private final long shortDuration;
    private final long longDuration;

    /**
     * Reused each frame so drawing allocates no rectangle.
     */
    private Rect drawRect = new Rect();
    /**
     * View width plus flash width, so the flash starts fully off the left edge and leaves fully
     * past the right.
     */
    private int totalTravel;

    private int bitmapWidth;
    private boolean clipRoundCorner = false;

    public RevealFlashButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();
        shortDuration = res.getInteger(R.integer.a7);
        longDuration = res.getInteger(R.integer.a6);

        // The button starts hidden unless shown in the layout editor, leaving animateIn to reveal
        // it. A button already GONE stays GONE.
        if (!isInEditMode() && getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }

        setTypeface(FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_SEMIBOLD));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RevealFlashButton);
        // Attribute 0 is the flash alpha, default 1, and attribute 1 the flash drawable. Attribute
        // 2 picks SRC_OVER blending when true.
        final float flashAlpha = a.getFloat(0, 1.0f);
        final int flashResId = a.getResourceId(1, R.drawable.xh);
        final boolean flashSrcOver = a.getBoolean(2, false);
        a.recycle();

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Maps 0–1 to 0–255; 0.5 gives 127.
        bitmapPaint.setAlpha((int) (flashAlpha * 255));

        if (flashSrcOver) {
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else {

            // SRC_ATOP draws the flash only where the button has already painted, so it follows
            // the button's shape. SRC_OVER would also cover transparent areas.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        bitmap = BitmapUtils.decodeBitmap(res, flashResId);

    }

    public void setClipRoundCorner(boolean clipRoundCorner) {
        this.clipRoundCorner = clipRoundCorner;
    }

    public void animateIn() {
        // The scale is set before the button becomes visible, so no full-width frame flashes
        // first.
        setScaleX(0.1f);
        setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(0.1f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float scale = (Float) animation.getAnimatedValue();
                setScaleX(scale);
                invalidate();
            }
        });
        va.setDuration(shortDuration);
        va.setInterpolator(new DecelerateInterpolator(2.5f));
        va.start();
    }

    public void animateSweep() {
        // Scales the bitmap to the view height and keeps its ratio. A 50×100 bitmap on a
        // 60-pixel-high view gives 30. The view must already be laid out, or getHeight is 0.
        bitmapWidth = (int) (getHeight() * ((float) bitmap.getWidth() / (float) bitmap.getHeight()));
        // With width 200 and bitmapWidth 30, totalTravel is 230.
        totalTravel = getWidth() + bitmapWidth;

        if (fillAnimator != null) {
            // Cancelling runs the old sweep's end listener, which resets progress and fillAnimator
            // before the new sweep starts.
            fillAnimator.cancel();
        }
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // Setting -1 makes onDraw skip drawSweep, so the flash disappears after the last
                // frame.
                progress = -1f;
                fillAnimator = null;
                invalidate();
            }
        });
        sweepAnimator.setDuration(longDuration);
        sweepAnimator.setInterpolator(InterpolatorFactory.create(0.45f, 0.87f, 0.76f, 0.88f));
        sweepAnimator.start();
        fillAnimator = sweepAnimator;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode() && progress >= 0) {
            drawSweep(canvas);
        }
    }

    private void drawSweep(Canvas canvas) {
        // With progress 0.5 and travel 230, the rect spans x 85 to 115. At 0 it spans -30 to 0,
        // off the left edge; at 1 it spans 200 to 230, past the right edge.
        int progressSize = (int) (progress * totalTravel);
        drawRect.set(progressSize - bitmapWidth, 0, progressSize, getHeight());

        if (clipRoundCorner) {
            Path path = new Path();
            // Clips to a circle whose radius is half the width, so a round button keeps the flash
            // inside its circle.
            path.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
            canvas.clipPath(path);
        }

        // A null source rect stretches the whole bitmap into drawRect.
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
    }

    /** One flash sweep over the button (the theme page's apply button calls it a few times). */
    public void startFlash() {
        animateSweep();
    }
}
