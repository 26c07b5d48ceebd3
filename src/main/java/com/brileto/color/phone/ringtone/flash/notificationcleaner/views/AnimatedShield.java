/*
 * Draws a green shield with a white check mark, both scaled to the view's current size, and keeps
 * it invisible until start() is called. start() fades it in while growing it from 30% scale with
 * an overshoot, and then calls the listener. The shape is recomputed on every draw from the view's
 * width and height, so it follows any resize.
 */
package com.brileto.color.phone.ringtone.flash.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The shield of the notification cleaner guide: hidden until start(), then it pops in over the
 * phone picture and tells its listener when it stands.
 */
public class AnimatedShield extends View {

    public interface Listener {
        void onAnimationFinish();
    }

    /**
     * paint fills the shield body; markPaint strokes the check mark, and its stroke width is set
     * in onDraw because it depends on the width.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Listener listener;

    public AnimatedShield(Context context) {
        this(context, null);
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        // The view stays invisible until start() animates alpha from 0 to 1.
        setAlpha(0f);
    }

    public void setOnAnimationFinishListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // The scale is set to the animators' start value before the set runs, so the view is
        // already small when it first becomes visible.
        setScaleX(0.3f);
        setScaleY(0.3f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, 0.3f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.3f, 1f));
        set.setDuration(500);
        // The overshoot takes the scale a little past 1 before it settles at 1, over 500 ms.
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }
        });
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The same Path is reused on every draw, so reset clears the previous frame's segments;
        // without it the outlines would pile up.
        path.reset();
        // On a 100x120 view the apex is (50,0), the right shoulder is (100,21.6) and the bottom
        // point is (50,120); the left side mirrors the right.
        path.moveTo(w / 2f, 0);
        path.lineTo(w, h * 0.18f);
        path.quadTo(w, h * 0.75f, w / 2f, h);
        path.quadTo(0, h * 0.75f, 0, h * 0.18f);
        path.close();
        canvas.drawPath(path, paint);
        // The check is two strokes that meet at (45%,62%); on a 100x120 view they run
        // (30,60)→(45,74.4)→(72,45.6), 8 px wide.
        markPaint.setStrokeWidth(w * 0.08f);
        canvas.drawLine(w * 0.3f, h * 0.5f, w * 0.45f, h * 0.62f, markPaint);
        canvas.drawLine(w * 0.45f, h * 0.62f, w * 0.72f, h * 0.38f, markPaint);
    }
}
