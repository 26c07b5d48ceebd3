/*
 * Draws a horizontal rounded bar whose gradient spreads out from a start point over 200 ms, then
 * turns a solid idle colour and fades away. startRipple drives a ValueAnimator, updateRipple turns
 * each value into the bar's left and right edges, and onDraw paints those edges. When the ripple
 * ends, its listener swaps to the idle colours and calls fadeOut only if canRestart allows it.
 * fadeOut animates the shared alpha field, which onDraw applies while fading is set.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class RippleView extends View {
    /**
     * Gradient edges in pixels. -1 means no ripple has run yet, and the edges may lie past the
     * view's bounds.
     */
    private float startX;
    private float endX;
    private int radius;
    private int alpha;

    /**
     * Pixels added to each edge's travel, so both edges overshoot the view by the end of a ripple.
     */
    private final int rippleDistance = 700;
    /**
     * Width of the bar at the start point; half of it goes on each side.
     */
    private final int inset = DisplayUtils.dpToPx(30);
    private Paint paint;
    private int idleColors[];
    private int gradientColors[];
    private int activeColors[];
    private boolean fading = false;
    private boolean canRestart = true;
    private ValueAnimator rippleAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * When false, fadeOut does nothing, so a finished ripple stays at full alpha.
     */
    private boolean couldRunUpAnim = true;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        alpha = 255;
        startX = -1;
        endX = -1;

        int c1 = context.getResources().getColor(R.color.hh);
        int c0 = context.getResources().getColor(R.color.hg);
        gradientColors = new int[]{c0, c1, c0};
        idleColors = new int[]{c1, c1};

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        radius = DisplayUtils.dpToPx(7);
        activeColors = gradientColors;
    }

    public void setCouldRunUpAnim(boolean couldRunUpAnim) {
        this.couldRunUpAnim = couldRunUpAnim;
    }

    /**
     * If a ripple is still running, its end listener does the fade once it finishes, because
     * canRestart is now true.
     */
    public void restartFade() {
        canRestart = true;
        if (rippleAnimator == null || !rippleAnimator.isRunning()) {
            fadeOut();
        }
    }

    /**
     * Selects the fading branch with alpha 0, so onDraw paints at zero alpha until startRipple
     * clears fading.
     */
    public void showFull(){
        fading = true;
        alpha = 0;
        invalidate();
    }

    /**
     * Takes colour resource IDs: the first colour goes in the middle of the gradient and the
     * second at its ends. The new colours take effect only when a ripple starts or ends and
     * reassigns activeColors.
     */
    public void setColors(int color1, int color2) {
        Resources res = getContext().getResources();
        int c0 = res.getColor(color1);
        int c1 = res.getColor(color2);
        gradientColors = new int[]{c1, c0, c1};
        idleColors = new int[]{c0, c0};
    }

    /**
     * Cancelling also fires each animator's end callback. The ripple's cancelled flag blocks the
     * idle swap, and the fade's listener sets alpha to 0.
     */
    public void cancelAnimations() {
        if (rippleAnimator != null && rippleAnimator.isRunning())
            rippleAnimator.cancel();
        if (alphaAnimator != null && alphaAnimator.isRunning())
            alphaAnimator.cancel();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Only the rectangle is clamped to the view. The gradient below spans the unclamped edges,
        // so the view shows just the matching slice of the colours.
        float s = startX;
        float e = endX;
        if (s < 0) {
            s = 0;
        }
        if (e > width) {
            e = width;
        }

        if (fading) {
            paint.setAlpha(alpha);
            Shader shaderLoading = new LinearGradient(
                    startX, 0,
                    endX, 0,
                    activeColors,
                    null,
                    Shader.TileMode.CLAMP);
            paint.setShader(shaderLoading);
            canvas.drawRoundRect(new RectF(s, 0, e, height), radius, radius, paint);
        } else if (startX != -1 && endX != -1) {
            paint.setAlpha(255);
            Shader shaderLoading = new LinearGradient(
                    startX, 0,
                    endX, 0,
                    activeColors,
                    null,
                    Shader.TileMode.CLAMP);
            paint.setShader(shaderLoading);

            // Corners are rounded only once an edge comes within half a radius of a view side.
            // Mid-ripple, the bar has square ends.
            int r = 0;
            if (s < radius / 2 || e > width - radius / 2) {
                r = radius;
            }

            canvas.drawRoundRect(new RectF(s, 0, e, height), r, r, paint);
        }

        super.onDraw(canvas);
    }


    //start ripple
    public void startRipple(final float from, final int to) {
        fading = false;
        canRestart = false;

        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(from, 0);
        rippleAnimator.addUpdateListener(animation -> updateRipple(from, (Float) animation.getAnimatedValue(), to));
        ValueAnimator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag stops a replaced
            // ripple from swapping colours or fading.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                activeColors = gradientColors;
                updateRipple(from, from, to);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    activeColors = idleColors;
                    invalidate();
                    if (canRestart) {
                        fadeOut();
                    }
                }
            }
        };

        rippleAnimator.addListener(animatorListener);
        rippleAnimator.setDuration(200);
        rippleAnimator.start();
    }

    //update ripple
    private void updateRipple(float from, float v, int to) {
        // The animator runs from `from` down to 0, so the factor goes from 0 to 1. With from 300,
        // to 1000 and inset 90, the edges start at 255 and 345 and end at -745 and 1745.
        float positionFactor = (from - v) / from;
        float rightFactor = positionFactor;
        float leftFactor = positionFactor;
        startX = (from - inset / 2.0F) - (from + rippleDistance) * rightFactor;
        endX = (inset / 2.0F + from) + (to - from + rippleDistance) * leftFactor;
        invalidate();
    }

    //alpha animation
    private void fadeOut() {
        if (couldRunUpAnim) {
            fading = true;
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }

            alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.addUpdateListener(animation -> {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            });

            AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This listener also runs on cancel, so a cut-short fade still leaves alpha at
                    // 0.
                    alpha = 0;
                    invalidate();
                }
            };
            alphaAnimator.addListener(mAnimatorListener);
            alphaAnimator.setDuration(200);
            alphaAnimator.start();
        }

    }
}
