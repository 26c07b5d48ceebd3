/*
 * Plays a one-shot 3 s fall of twelve copies of one drawable over a transparent SurfaceView.
 * start() picks a random column and speed for each copy, then runs a linear ValueAnimator; every
 * update redraws the whole frame from its progress alone. release() cancels the animator and drops
 * the drawable.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

import com.brileto.color.phone.ringtone.flash.R;

import java.util.Random;

/**
 * Clovers falling over the lucky draw once, drawn on a transparent surface while fallAnimator runs.
 * release() lets go of what it holds.
 */
public class FallingSurfaceView extends SurfaceView {
    private static final int COUNT = 12;
    public ValueAnimator fallAnimator;
    private Drawable clover;
    private final float[] xs = new float[COUNT];
    private final float[] speeds = new float[COUNT];

    public FallingSurfaceView(Context context) {
        this(context, null);
    }

    public FallingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Puts the surface above the window and makes it translucent, so cleared pixels show the
        // screen beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void start() {
        clover = getResources().getDrawable(R.drawable.abw);
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            // x is a fraction of the free width and speed a factor in [0.6, 1.4); both stay fixed
            // for the whole fall.
            xs[i] = random.nextFloat();
            speeds[i] = 0.6f + random.nextFloat() * 0.8f;
        }
        fallAnimator = ValueAnimator.ofFloat(0f, 1f);
        fallAnimator.setDuration(3000);
        fallAnimator.setInterpolator(new LinearInterpolator());
        fallAnimator.addUpdateListener(animation -> drawFrame((float) animation.getAnimatedValue()));
        fallAnimator.start();
    }

    private void drawFrame(float progress) {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clears the last frame to transparent first, so no trail of earlier positions is left.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int size = getWidth() / 10;
        for (int i = 0; i < COUNT; i++) {
            int left = (int) (xs[i] * (getWidth() - size));
            // At progress 0 each copy sits one size above the top. With height 1000, size 100 and
            // speed 1.2, it reaches top 1000 at progress 1100/1320, about 0.83.
            int top = (int) (progress * speeds[i] * (getHeight() + size)) - size;
            clover.setBounds(left, top, left + size, top + size);
            clover.draw(canvas);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    public void release() {
        if (fallAnimator != null) {
            fallAnimator.cancel();
        }
        clover = null;
    }
}
