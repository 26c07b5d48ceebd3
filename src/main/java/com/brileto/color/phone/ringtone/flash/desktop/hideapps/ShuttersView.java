/*
 * Draws six horizontal bands in a fixed colour; each band's height grows with `progress`, so at
 * progress 1 the view is fully covered. show() animates progress from 0 to 1 over 800 ms and then
 * runs the runnable given to setOnAnimationEnd, unless that run was cancelled. hide() cancels any
 * run and resets progress to 0 at once.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The hide-apps welcome's shutters: show() closes a row of slats over the view, then runs the
 * end action; hide() opens them again at once.
 */
public class ShuttersView extends View {
    private static final int SLATS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private Runnable onAnimationEnd;
    private float progress;

    public ShuttersView(Context context) {
        this(context, null);
    }

    public ShuttersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF7C4DFF);
    }

    public void setOnAnimationEnd(Runnable onAnimationEnd) {
        this.onAnimationEnd = onAnimationEnd;
    }

    public void show() {
        // Cancels a run already in progress first; its cancel flag then keeps it from firing the
        // end action.
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A separate flag for each animator: an Animator calls onAnimationEnd after
            // onAnimationCancel, so without this flag a cancelled run would still trigger the end
            // action.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
        animator.start();
    }

    public void hide() {
        cancel();
        // Resetting progress and invalidating clears the bands on the next draw, with no
        // animation.
        progress = 0f;
        invalidate();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each band starts at the top of its slot and covers slat * progress of it. Example: a
        // height of 600 gives slots of 100 px, and progress 0.5 fills rows 0–50, 100–150, and so
        // on.
        float slat = getHeight() / (float) SLATS;
        for (int i = 0; i < SLATS; i++) {
            canvas.drawRect(0, i * slat, getWidth(), i * slat + slat * progress, paint);
        }
    }
}
