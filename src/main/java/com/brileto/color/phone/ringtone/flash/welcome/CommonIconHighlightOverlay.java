/*
 * Draws a full-screen dark overlay with a transparent circular hole at a chosen center, a ring
 * around the hole, five orbiting ball bitmaps, and fades in up to three child text lines.
 * startAppearAnimation runs an inflated animator set targeting this view and an endless rotation
 * animator whose invalidate calls redraw the view each frame. The @Keep setters only store
 * progress values that dispatchDraw reads. State moves NEW → APPEARING → LOOPING → DISMISSING →
 * DISMISSED, and dismissal runs only from LOOPING. Clicks, the home key via the presenter, or
 * tryDismiss can start dismissal, each gated by its flag; the exit animation ends by stopping
 * rotation, detaching the presenter and resuming the listener.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.HighlightController;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class CommonIconHighlightOverlay extends LinearLayout implements View.OnClickListener, HighlightController.ControllerListener {
    /**
     * Only LOOPING lets dismiss() proceed, so clicks or home presses during the appear animation
     * are ignored.
     */
    enum State {
        NEW,
        APPEARING,
        LOOPING,
        DISMISSING,
        DISMISSED,
    }

    /**
     * Per-ball multiplier on the current hole radius giving orbit distance; index i lines up
     * across the three arrays and ballBitmaps, and dispatchDraw reads exactly five entries.
     */
    private static final float[] ballScales = new float[] {1.35f, 1.28f, 1.22f, 1.67f, 1.49f};
    /**
     * Start angles are negated in dispatchDraw, so with screen y pointing down a positive angle
     * places the ball counter-clockwise from the right.
     */
    private static final float[] ballAngles = new float[] {
            (float) Math.toRadians(0),
            (float) Math.toRadians(30),
            (float) Math.toRadians(120),
            (float) Math.toRadians(180),
            (float) Math.toRadians(240)};
    /**
     * Multiplier on orbitAngle, so ball 1 at 1.07 turns 7% faster than the base rotation.
     */
    private static final float[] ballSpeeds = new float[] {0.89f, 1.07f, 1.33f, 1f, 1.03f};
    /**
     * Used as a progress factor, not a length: it scales each ball's distance and its alpha.
     */
    private float ballsOrbitRadius;
    private float highlightProgress;

    private State state = State.NEW;
    private boolean dismissOnClick = true;
    private boolean respondsToUserLeaveHint = true;

    private Bitmap[] ballBitmaps;

    private ValueAnimator rotationAnimator;
    /**
     * Accumulates without wrapping; if it fell back to 0 at each repeat, balls with speed other
     * than 1 would jump, e.g. ball 1 by 0.07 × 2π.
     */
    private float orbitAngle;
    private int rotationCount;

    private int centerX;
    private int centerY;

    private int viewWidth;
    private int viewHeight;

    private int targetRadius;
    private float textOffset;

    /**
     * Filled in child order, so index 0–2 match the three setTextLine setters.
     */
    private List<View> textViews = new ArrayList<>(4);

    private float strokeWidth;
    /**
     * Written by the appear interpolator during its settle phase and reset to 0 when the exit
     * animation starts; it multiplies strokeWidth.
     */
    private float strokeProgress;

    private Paint clearPaint;
    private Paint strokePaint;
    private Paint ballPaint;

    private ArgbEvaluator colorEvaluator;

    private HighlightController presenter;
    private Pausable dismissListener;

    /**
     * Zero means not yet computed; it is filled on the first draw and never recomputed, so
     * setCenter must come before the first draw.
     */
    private float maxRadius;

    {
        // Instance initializers run after the View super constructor, so getContext and
        // getResources are usable here.
        presenter = new HighlightController(getContext());

        int[] resIds = new int[] {
                R.drawable.a7g,
                R.drawable.a7h,
                R.drawable.a7i,
                R.drawable.a7j,
                R.drawable.a7k,
        };
        // Five decoded bitmaps, one per ball entry.
        ballBitmaps = new Bitmap[resIds.length];
        for (int i = 0; i < resIds.length; i ++) {
            ballBitmaps[i] = BitmapFactory.decodeResource(getResources(), resIds[i]);
        }
    }

    public CommonIconHighlightOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(this);

        // Fill the entire content height.
        View headerView = findViewById(R.id.aa8);
        if (headerView != null) {
            headerView.getLayoutParams().height = DisplayUtils.getContentHeight(getContext());
            headerView.requestLayout();
        }

        viewWidth = DisplayUtils.getScreenWidth(getContext());
        viewHeight = DisplayUtils.getScreenHeight(getContext());
        targetRadius = DisplayUtils.dpToPx(47f);
        textOffset = DisplayUtils.dpToPx(20f);
        strokeWidth = getResources().getDimension(R.dimen.qe);

        colorEvaluator = new ArgbEvaluator();

        // A hardware layer gives the CLEAR circle this view's own buffer to erase, so what lies
        // beneath shows through the hole.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(R.color.oy));

        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setStyle(Paint.Style.FILL);

        // Clearing first keeps the list from growing if inflation finishes again.
        textViews.clear();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                textViews.add(child);
                // Text starts invisible and textOffset below its place; applyTextProgress brings
                // it back.
                child.setAlpha(0f);
                child.setTranslationY(textOffset);
            }
        }

        // Registers this view for the presenter's onHome and onRecents callbacks.
        presenter.attach(CommonIconHighlightOverlay.this);
    }

    void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    void setOnDismissListener(Pausable listener) {
        this.dismissListener = listener;
    }

    void setDismissOnClick(boolean enable) {
        this.dismissOnClick = enable;
    }

    void setRespondsToUserLeaveHint(boolean respond) {
        this.respondsToUserLeaveHint = respond;
    }

    void startAppearAnimation() {
        if (null != presenter) {
            // Null once detached or dismissed; reset only runs while the presenter is still held.
            presenter.reset();
        }

        state = State.APPEARING;
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                getContext(), R.animator.a);
        animatorSet.setTarget(CommonIconHighlightOverlay.this);
        animatorSet.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                state = State.LOOPING;
            }
        });

        // The first child animator is taken to be the highlight one; its interpolator overshoots
        // to 1.023 at input 0.71 and settles back to 1.
        Animator highlightAnimator = animatorSet.getChildAnimations().get(0);
        highlightAnimator.setInterpolator(new TimeInterpolator() {
            private final float ROUGH_BOUNCE_INFLECTION = 0.71f;
            private final float BOUNCE_AMPLITUDE = 0.023f;

            private final TimeInterpolator decelerator = new DecelerateInterpolator();

            @Override
            public float getInterpolation(float input) {
                // Growth phase example: input 0.355 gives base 0.5, decelerated to 0.75, returned
                // as 0.767.
                if (input < ROUGH_BOUNCE_INFLECTION) {
                    // Normal path i.e. grow
                    float baseProgress = input / ROUGH_BOUNCE_INFLECTION;
                    return (1f + BOUNCE_AMPLITUDE) * decelerator.getInterpolation(baseProgress);
                } else {
                    // Past the apex of the rough bounce, settle back down to 1
                    float baseP = (input - ROUGH_BOUNCE_INFLECTION) / (1f - ROUGH_BOUNCE_INFLECTION);
                    // Side effect: the ring grows from 0 to full width over the last 29% of the
                    // highlight animation; at input 0.855 baseP is 0.5 and the return is 1.023 −
                    // 0.023 × 0.75 ≈ 1.006.
                    strokeProgress = baseP;
                    return 1f + BOUNCE_AMPLITUDE  -
                            (BOUNCE_AMPLITUDE * decelerator.getInterpolation(baseP));
                }
            }
        });
        animatorSet.start();

        // Start background rotation animation
        final float TWO_PI = (float) Math.toRadians(360);
        rotationAnimator = ValueAnimator.ofFloat(0f, TWO_PI);
        // One full turn every 8.6 s, repeated until cancelled.
        rotationAnimator.setDuration(8600);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (rotationAnimator == animation) {
                    rotationCount++;
                }
            }
        });
        rotationAnimator .addUpdateListener(animation -> {
            // Example: after two repeats with animated value 1.0, orbitAngle is 1 + 4π.
            orbitAngle = (float) animation.getAnimatedValue() + rotationCount * TWO_PI;
            invalidate();
        });
        rotationAnimator.start();
    }

    @Keep
    public void setHighlightCircleProgress(float progress) {
        highlightProgress = progress;
    }

    @Keep
    public void setBallsOrbitRadiusProgress(float progress) {
        ballsOrbitRadius = progress;
    }

    @Keep
    public void setTextLine1ShowProgress(float progress) {
        // Skipped when the layout has fewer text children than the line number.
        if (textViews.size() >= 1)
            applyTextProgress(progress, textViews.get(0));
    }

    @Keep
    public void setTextLine2ShowProgress(float progress) {
        if (textViews.size() >= 2)
            applyTextProgress(progress, textViews.get(1));
    }

    @Keep
    public void setTextLine3ShowProgress(float progress) {
        if (textViews.size() >= 3)
            applyTextProgress(progress, textViews.get(2));
    }

    private void applyTextProgress(float progress, View textView) {
        textView.setAlpha(progress);
        // Progress 0 leaves the text 20dp low and transparent; 1 puts it in place and opaque.
        textView.setTranslationY(textOffset * (1f - progress));
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick) {
            dismiss();
        }
    }

    /**
     * Returns true whenever respondsToUserLeaveHint is set, whether or not dismiss() actually
     * started the exit animation.
     */
    boolean tryDismiss() {
        return dismissIfAllowed();
    }

    @Override
    public void onHome() {
        dismissIfAllowed();
    }

    private boolean dismissIfAllowed() {
        boolean dismissed = false;
        if (respondsToUserLeaveHint) {
            dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    @Override
    public void onRecents() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further invalidate calls, and nulling both fields makes the dismiss end
        // handler skip the teardown.
        if (null != rotationAnimator) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (null != presenter) {
            presenter.detach();
            presenter = null;
        }
    }

    private boolean dismiss() {
        if (isLooping()) {
            state = State.DISMISSING;
            if (null != dismissListener) {
                // The listener is paused for the length of the exit animation and resumed when it
                // ends.
                dismissListener.pause();
            }

            AnimatorSet animatorSet = (AnimatorSet)AnimatorInflater.loadAnimator(
                    getContext(), R.animator.b);
            animatorSet.setTarget(CommonIconHighlightOverlay.this);
            animatorSet.addListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Zeroing at the start hides the ring for the whole exit animation.
                    strokeProgress = 0f;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    state = State.DISMISSED;
                    if (null != rotationAnimator) {
                        rotationAnimator.cancel();
                        rotationAnimator = null;
                    }
                    if (null != presenter) {
                        presenter.detach();
                        presenter = null;
                    }
                    if (null != dismissListener) {
                        dismissListener.resume();
                    }
                }
            });
            animatorSet.start();

            return true;
        }
        return false;
    }

    boolean isLooping() {
        return State.LOOPING == state;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = getCurrentRadius(highlightProgress);

        // Dim background
        int color = (int) colorEvaluator.evaluate(highlightProgress, 0x00000000, 0xe6000000);
        canvas.drawColor(color);

        // Highlight
        canvas.drawCircle(centerX, centerY, radius, clearPaint);

        // Stroke
        float strokeWidthFinal = strokeWidth * strokeProgress;
        if (strokeWidthFinal > 0f) {
            strokePaint.setStrokeWidth(strokeWidthFinal);
            // Offsetting by half the stroke width puts the ring's inner edge on the hole's edge.
            canvas.drawCircle(centerX, centerY, radius + strokeWidthFinal / 2, strokePaint);
        }

        // Balls
        float ballAlpha = (float) (1f - Math.pow(1f - ballsOrbitRadius, 2f));
        ballPaint.setFilterBitmap(true);
        ballPaint.setDither(true);
        ballPaint.setAlpha(Math.round(ballAlpha * 255));
        float distance;
        float theta;
        for (int i = 0; i < 5; i++) {
            // Distance follows the shrinking hole; e.g. ball 0 at full progress orbits at 1.35 ×
            // 47dp.
            distance = radius * ballScales[i] * ballsOrbitRadius;
            theta = -ballAngles[i] - orbitAngle * ballSpeeds[i];
            // The bitmap is offset by half its size so its center sits on the orbit point.
            canvas.drawBitmap(
                    ballBitmaps[i],
                    (float) (centerX + distance * Math.cos(theta) - ballBitmaps[i].getWidth() / 2),
                    (float) (centerY + distance * Math.sin(theta) - ballBitmaps[i].getHeight() / 2),
                    ballPaint);
        }
        // Children draw after the dim layer, so the text lines stay visible above it.
        super.dispatchDraw(canvas);
    }

    // Interpolates from the distance to the farthest screen corner down to the target radius.
    private float getCurrentRadius(float progress) {
        if (maxRadius == 0) {
            float dist1 = (float) Math.hypot(centerX - 0f, centerY - 0f);
            float dist2 = (float) Math.hypot(centerX - viewWidth, centerY - 0f);
            float dist3 = (float) Math.hypot(centerX - 0f, centerY - viewHeight);
            float dist4 = (float) Math.hypot(centerX - viewWidth, centerY - viewHeight);
            maxRadius = Math.max(Math.max(Math.max(Math.max(0f, dist1), dist2), dist3), dist4);
        }
        return maxRadius + (targetRadius - maxRadius) * progress;
    }

}
